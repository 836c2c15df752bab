package com.dalvolix.libandroid.manager;

/**
 * Told when a screen submits its pair info and is left.
 */
public abstract interface Notifiable {
  public abstract void onPairInfoSubmitted();
}
