/*
 * Shows a long toast saying Bluetooth is unsupported; BluetoothTransport.provide posts it to the
 * main thread when there is no default adapter.
 */
package com.dalvolix.libandroid.bluetooth;

import android.widget.Toast;

final class ShowUnsupportedToast
  implements Runnable
{
  private BluetoothTransport transport;
  
  ShowUnsupportedToast(BluetoothTransport instance)
  {
    transport = instance;
  }
  
  @Override
  public final void run()
  {
    Toast.makeText(transport.context, "Bluetooth is not supported on this hardware platform.", Toast.LENGTH_LONG).show();
  }
}
