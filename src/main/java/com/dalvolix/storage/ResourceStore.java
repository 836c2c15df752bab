/*
 * Looks up, lists and removes resources by key, as FileStore does with directories.
 */
package com.dalvolix.storage;

import java.util.List;

public interface ResourceStore {

    Resource get(Object object);

    List list(String prefix);

    void remove(Object object);


}
