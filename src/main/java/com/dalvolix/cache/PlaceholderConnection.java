/*
 * Connection with no streams that is never open and whose disconnect does nothing; the cache uses
 * it to reserve a key during creation.
 */
package com.dalvolix.cache;

final class PlaceholderConnection extends CachedConnection {
  protected PlaceholderConnection(
      ConnectionCache owner, 
      String key) {
    super(owner, key, false, null, null);
  }

  protected final void disconnect() {
    // nothing todo.
  }

  protected final boolean isOpen() {
    return false;
  }
}
