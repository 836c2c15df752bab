package com.dalvolix.libandroid.manager;

/**
 * A single refresh callback.
 */
public abstract interface Refreshable {
  public abstract void refresh();
}
