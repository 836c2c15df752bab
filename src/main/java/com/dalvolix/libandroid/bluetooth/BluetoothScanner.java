/*
 * Runs Bluetooth discovery on the main thread and reports matching devices to a ResultHandler as
 * ids of the form LUPI_BT@<address>, the form BluetoothTransport parses. A scan first cancels any
 * running discovery and then starts a new one after a delay. The scanning flag is shared with the
 * discovery runnables, which set it back to true when discovery ends.
 */
package com.dalvolix.libandroid.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvolix.cache.ConnectionListener;
import com.dalvolix.cache.ResultHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BluetoothScanner implements ConnectionListener
{
  final Context context;
  /**
   * Starts true, so cancel() only posts a cancel if something has set it to false.
   */
  AtomicBoolean scanning = new AtomicBoolean(true);
  int[][] filterClasses = { { 10878976, 2048, 244 } };
  
  String[] filterAddresses = { "00:1A:FF:09:02:C5", "00:1A:FF:09:02:C6", "35:87:D8:67:49:A0", "8C:DE:52:19:F2:9B" };
  
  public BluetoothScanner(Context context)
  {
    this.context = context;
  }
  
  static boolean inClassFilter(BluetoothScanner scanner, int deviceClass)
  {
    for (int[] filter : scanner.filterClasses)
    {
      // Each filter row matches exactly one value, the OR of its second and third entries: 2048 |
      // 244 gives 2292.
      int value = filter[1] | filter[2];
      if (deviceClass == value) {
        return true;
      }
    }
    return false;
  }
  
  static boolean inAddressFilter(BluetoothScanner scanner, String hardwareAddress)
  {
    for (String address : scanner.filterAddresses) {
      if (hardwareAddress.equalsIgnoreCase(address)) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final void scan(ResultHandler handler)
  {
    Handler uiHandler = new Handler(Looper.getMainLooper());
    Runnable actionRun = new StartDiscoveryRunnable(this, handler);
    // The cancel runs first, and DelayedCancelRunnable posts the start 500 ms later on this same
    // main-thread handler.
    uiHandler.post(new DelayedCancelRunnable(this, uiHandler, actionRun));
  }
  
  @Override
  public final void cancel()
  {
    if (!scanning.getAndSet(true)) {
      new Handler(Looper.getMainLooper()).post(new CancelDiscoveryRunnable(this));
    }
  }
}
