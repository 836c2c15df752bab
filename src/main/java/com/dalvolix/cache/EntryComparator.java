/*
 * Orders cached connections by ascending lastUsed, so the least recently used sorts first; for
 * example 100 comes before 250.
 */
package com.dalvolix.cache;

import java.util.Comparator;

final class EntryComparator implements Comparator {
  EntryComparator(ConnectionCache cache) {}

  public final int compare(Object left, Object right) {
    CachedConnection first =
        (CachedConnection) left;
    CachedConnection second =
        (CachedConnection) right;
    return first.lastUsed < second.lastUsed ? -1 : (first.lastUsed > second.lastUsed ? 1 : 0);
  }
}
