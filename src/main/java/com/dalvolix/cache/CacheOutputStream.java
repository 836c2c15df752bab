/*
 * Wraps a connection's output stream and checks connection liveness before every operation.
 * Closing it leaves the wrapped stream open and instead releases the connection to its cache for
 * reuse.
 */
package com.dalvolix.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class CacheOutputStream extends FilterOutputStream {
  private CachedConnection connection;

  CacheOutputStream(
      CachedConnection connection, 
      OutputStream out, 
      ConnectionCache owner) {
    super(out);
    this.connection = connection;
  }

  public final void close() throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    // This is the normal hand-back path: the cache idles the connection if it is still open. A
    // second close then throws because the connection is no longer marked connected.
    this.connection.release();
  }

  public final void flush() throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    super.flush();
  }

  public final void write(int i) throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    super.write(i);
  }

  public final void write(byte[] buf) throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    super.write(buf);
  }

  public final void write(byte[] buf, int off, int len) throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    super.write(buf, off, len);
  }
}
