/*
 * Asks the user to switch Bluetooth on by starting the system enable-request activity from the
 * transport's context; BluetoothTransport.provide posts it to the main thread when the adapter is
 * off.
 */
package com.dalvolix.libandroid.bluetooth;

import android.content.Intent;

final class EnableBluetoothRunnable
  implements Runnable
{
  private BluetoothTransport transport;
  
  EnableBluetoothRunnable(BluetoothTransport instance)
  {
    transport = instance;
  }
  
  @Override
  public final void run()
  {
    Intent requestBluetoothIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
    requestBluetoothIntent.setFlags(268435456);
    transport.context.startActivity(requestBluetoothIntent);
  }
}
