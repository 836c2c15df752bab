/*
 * Receives the address of a device the user selected or asked to edit.
 */
package com.dalvolix.libandroid.manager;

public abstract interface DeviceListener {
  public abstract void onItemSelected(String address);

  public abstract void onItemEditRequested(String address);
}
