package com.dalvolix.cache;

final class PlaceholderConnection extends CachedConnection {
  protected PlaceholderConnection(
      ConnectionCache owner, 
      String dbKey) {
    super(owner, dbKey, false, null, null);
  }

  protected final void close2() {
    // nothing todo.
  }

  protected final boolean open() {
    return false;
  }
}
