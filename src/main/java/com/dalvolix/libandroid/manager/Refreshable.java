package com.dalvolix.libandroid.manager;

/**
 * Told when the item editor is finished.
 */
public abstract interface Refreshable {
  public abstract void onEditFinished();
}
