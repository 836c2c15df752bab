/*
 * Runs the first step of a scan on the main thread: it stops any current discovery so a new one
 * can start, then posts the wrapped runnable on the same handler 500 ms later.
 */
package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

final class DelayedCancelRunnable
  implements Runnable
{
  private Handler handler;
  private Runnable runnable;
  
  DelayedCancelRunnable(BluetoothScanner instance, Handler handler, Runnable runnable)
  {
    this.handler = handler;
    this.runnable = runnable;
  }
  
  @Override
  public final void run()
  {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if ((adapter != null) && (adapter.isEnabled())) {
      adapter.cancelDiscovery();
    }
    handler.postDelayed(runnable, 500L);
  }
}
