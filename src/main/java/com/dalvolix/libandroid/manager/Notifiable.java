package com.dalvolix.libandroid.manager;

/**
 * A single update callback.
 */
public abstract interface Notifiable {
  public abstract void onUpdate();
}
