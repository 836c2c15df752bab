/*
 * Wraps a connection's input stream so each operation first checks that the owning connection is
 * still alive, and fails with an IOException if it is not. close only performs that check and
 * leaves the wrapped stream open, so the transport outlives this wrapper.
 */
package com.dalvolix.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class CacheInputStream extends FilterInputStream {
  /**
   * Connection whose liveness gates every call on this stream.
   */
  private CachedConnection connection;

  CacheInputStream(
      CachedConnection connection, 
      InputStream in, 
      ConnectionCache owner) {
    super(in);
    this.connection = connection;
  }

  public final int available() throws IOException {
    // isAlive releases a connection it finds closed, so the first failed call also hands it back
    // to its cache.
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    return super.available();
  }

  @Override
  public final void close() throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    // the underlying stream is left open
  }

  public final int read() throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    return super.read();
  }

  public final int read(byte[] buffer) throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    return super.read(buffer);
  }

  public final int read(byte[] buffer, int offset, int length)
      throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    return super.read(buffer, offset, length);
  }

  /**
   * reset is guarded too, so a mark set before the connection dropped cannot be returned to.
   */
  public final void reset() throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    super.reset();
  }

  public final long skip(long byteCount)
      throws IOException {
    if (!this.connection.isAlive()) {
      throw new IOException();
    }
    return super.skip(byteCount);
  }
}
