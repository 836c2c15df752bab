package com.dalvolix.libandroid.manager;

/**
 * Callbacks keyed by a device string.
 */
public abstract interface DeviceListener {
  public abstract void onDeviceAdded(String paramString);

  public abstract void onDeviceRemoved(String paramString);
}
