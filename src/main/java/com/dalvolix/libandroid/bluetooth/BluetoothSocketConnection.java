/*
 * Adapts a connected Bluetooth socket to the cache's CachedConnection by handing its streams to
 * the superclass and closing them on disconnect.
 */
package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.dalvolix.cache.CachedConnection;

import java.io.IOException;

public final class BluetoothSocketConnection
  extends CachedConnection
{
  private BluetoothSocket socket;
  
  protected BluetoothSocketConnection(BluetoothTransport owner, String id, BluetoothSocket socket)
    throws IOException
  {
    // super must run first, so a null socket is passed on as not connected with null streams
    // before the check below rejects it.
    super(owner, id, socket != null ? socket.isConnected() : false, socket != null ? socket.getInputStream() : null, socket != null ? socket.getOutputStream() : null);
    if ((socket == null) || (!socket.isConnected()))
    {
      throw new IOException();
    }
    this.socket = socket;
  }
  
  @Override
  protected final void disconnect()
  {
    // Each close has its own try, so one failure does not skip the rest; clearing the field makes
    // isOpen false and a repeated call a no-op.
    if (socket != null)
    {
      try
      {
        socket.close();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
      try
      {
        socket.getInputStream().close();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
      try
      {
        socket.getOutputStream().close();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
      socket = null;
    }
  }
  
  @Override
  protected final boolean isOpen()
  {
    return (socket != null) && (socket.isConnected());
  }
}
