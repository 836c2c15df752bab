/*
 * Supplies cached serial-port (RFCOMM) connections to Bluetooth devices named by ids of the form
 * LUPI_BT@<address>. provide checks the adapter first. When it cannot connect, it posts a
 * Bluetooth enable request or an unsupported-hardware toast to the main thread; otherwise it calls
 * getConnection. createConnection parses the id and tries connectDevice at most twice.
 */
package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dalvolix.cache.CachedConnection;
import com.dalvolix.cache.Connection;
import com.dalvolix.cache.ConnectionCache;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

public class BluetoothTransport extends ConnectionCache
{
  private final BluetoothAdapter adapter;
  final Context context;
  private Handler handler;
  private final long backoffMillis;
  
  public BluetoothTransport(Context ctx, int nMaxConcurrent)
  {
    // The cache gets fixed values: at most 6 concurrent connections and a 30000 ms minimum
    // connection lifetime.
    this(ctx, 6, 200, 30000L);
  }
  
  private BluetoothTransport(Context ctx, int nMaxConcurrent, int nRetries, long nConnectionMinLifetimeMillis)
  {
    super(nMaxConcurrent, nConnectionMinLifetimeMillis);
    context = ctx;
    backoffMillis = Math.max(200L, 200L);
    adapter = BluetoothAdapter.getDefaultAdapter();
    handler = new Handler(Looper.getMainLooper());
  }
  
  /**
   * Returns null on any failure and closes a half-opened socket. On API 10 and later the insecure
   * socket variant is used. connect blocks until it succeeds or throws.
   */
  private CachedConnection connectDevice(String cacheId, BluetoothDevice device, UUID uuid, boolean isApi9)
  {
    BluetoothSocket socket = null;
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
        socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
      } else {
        socket = device.createRfcommSocketToServiceRecord(uuid);
      }
      if (socket != null)
      {
        socket.connect();
        return new BluetoothSocketConnection(this, cacheId, socket);
      }
    }
    catch (Exception e)
    {
      if (socket != null) {
        try
        {
          socket.close();
        }
        catch (IOException closeError) {}
      }
    }
    return null;
  }
  
  @Override
  protected final CachedConnection createConnection(String id)
  {
    CachedConnection connection = null;
    String mac = null;
    String[] parts = id.toString().split("@");
    if ((parts.length >= 2) && (parts[0].equals("LUPI_BT"))) {
      // Uppercased with a fixed locale because getRemoteDevice accepts only upper-case addresses;
      // a malformed address makes it throw, and the catch below turns that into null.
      mac = parts[1].toUpperCase(Locale.ENGLISH);
    }
    if (mac != null) {
      try
      {
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        // Two attempts with linear backoff: after a first failure it sleeps 200 ms, after a second
        // 400 ms, and then null is returned.
        for (int i = 0; i < 2; i++) {
          if ((adapter == null) || (!adapter.isEnabled())) {
            return null;
          }
          
          BluetoothDevice device = adapter.getRemoteDevice(mac);
          if (device == null) {
            break;
          }
          // A running discovery slows connecting, so it is stopped before each attempt.
          adapter.cancelDiscovery();
          connection = connectDevice(id.toString(), device, uuid, true);
          if (connection == null) {
            Thread.sleep(backoffMillis * (i + 1));
          } else {
            break;
          }
        }
      }
      catch (Exception e) {}
    }
    return connection;
  }
  
  @Override
  public final Connection provide(Object id)
  {
    Connection result = null;
    if (adapter != null)
    {
      if (!adapter.isEnabled())
      {
        // Cached connections are dropped while the adapter is off. Null is returned here and also
        // when there is no adapter at all.
        clear();
        handler.post(new EnableBluetoothRunnable(this));
      }
      else
      {
        result = getConnection(id.toString());
      }
    }
    else {
      handler.post(new ShowUnsupportedToast(this));
    }
    return result;
  }
  
  @Override
  public final void dispose()
  {
    super.dispose();
  }
}
