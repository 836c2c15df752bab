/*
 * Receives the discovery broadcasts for one scan, registered by StartDiscoveryRunnable, and
 * reports matching devices and the end of discovery to that runnable's listener.
 */
package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver
  extends BroadcastReceiver
{
  private StartDiscoveryRunnable parent;
  
  DeviceFoundReceiver(StartDiscoveryRunnable instance)
  {
    parent = instance;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("android.bluetooth.device.action.FOUND".equals(action))
    {
      BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
      String deviceName = device.getName();
      // A device passes on its address, on its class, or on a name starting with one of four
      // spellings of the prefix. A device without a name can still pass by address or class.
      if ((BluetoothScanner.inAddressFilter(parent.scanner, device.getAddress())) || (BluetoothScanner.inClassFilter(parent.scanner, device.getBluetoothClass().getDeviceClass())) || ((deviceName != null) && ((deviceName.startsWith("LuPi")) || (deviceName.startsWith("LUPI")) || (deviceName.startsWith("lupi")) || (deviceName.startsWith("Lupi")) || (deviceName.equals("LupiDevice")))))
      {
        String mac = device.getAddress();
        String label = deviceName != null ? deviceName : "LupiDevice";
        if (parent.listener != null) {
          Object[] info = new Object[] { label, mac };
          // This is the same LUPI_BT@<address> id format that BluetoothTransport.createConnection
          // parses.
          parent.listener.onResult("LUPI_BT@" + mac);
        }
      }
    }
    else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
    {
      // Unregistering ends this scan's receiver; the flag reset and onComplete mirror the
      // early-exit path in StartDiscoveryRunnable.
      context.unregisterReceiver(this);
      parent.scanner.scanning.set(true);
      if (parent.listener != null) {
        parent.listener.onComplete();
      }
    }
  }
}
