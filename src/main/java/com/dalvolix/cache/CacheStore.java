/*
 * Persistent keyed entry collection; each mutator's flag asks whether to write changes out
 * immediately.
 */
package com.dalvolix.cache;

import java.util.List;

public interface CacheStore {

  List getAll();

  boolean flush();

  boolean add(CacheKey entry, boolean flush);

  boolean remove(String key, boolean flush);

  boolean save(CacheKey entry, boolean flush);
      
}
