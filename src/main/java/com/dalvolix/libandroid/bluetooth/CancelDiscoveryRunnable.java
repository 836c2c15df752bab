/*
 * Stops a running Bluetooth discovery on the default adapter, if there is one;
 * BluetoothScanner.cancel posts it to the main thread.
 */
package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;

final class CancelDiscoveryRunnable
  implements Runnable
{
  CancelDiscoveryRunnable(BluetoothScanner instance) {}
  
  @Override
  public final void run()
  {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if ((adapter != null) && (adapter.isDiscovering())) {
      adapter.cancelDiscovery();
    }
  }
}
