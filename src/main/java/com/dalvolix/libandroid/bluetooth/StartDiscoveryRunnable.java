/*
 * Starts Bluetooth discovery for one scan once DelayedCancelRunnable's delay has passed, and hands
 * the results to a DeviceFoundReceiver that reports to the listener.
 */
package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.dalvolix.cache.ResultHandler;

final class StartDiscoveryRunnable
  implements Runnable
{
  /**
   * Shared with the receiver, which reads the filters and resets the scanning flag through it.
   */
  final BluetoothScanner scanner;
  /**
   * May be null; every use checks it first.
   */
  final ResultHandler listener;
  
  StartDiscoveryRunnable(BluetoothScanner instance, ResultHandler listener)
  {
    scanner = instance;
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    // If Bluetooth is off or discovery cannot start, completion is reported at once, so onComplete
    // always follows scan.
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter != null)
    {
      if (adapter.isEnabled())
      {
        IntentFilter filter = new IntentFilter();
        BroadcastReceiver receiver = new DeviceFoundReceiver(this);
        filter.addAction("android.bluetooth.device.action.FOUND");
        // The same receiver is registered under two filters, and the finished broadcast
        // unregisters it.
        scanner.context.registerReceiver(receiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        scanner.context.registerReceiver(receiver, filter2);
        boolean started = adapter.startDiscovery();
        // startDiscovery returns at once; results and completion arrive later as broadcasts.
        if (started) {
          return;
        }
        // No discovery-finished broadcast will come to unregister the receiver.
        scanner.context.unregisterReceiver(receiver);
      }
    }
    scanner.scanning.set(true);
    if (listener != null) {
      listener.onComplete();
    }
  }
}
