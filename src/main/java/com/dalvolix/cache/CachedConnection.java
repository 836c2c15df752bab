/*
 * Base for pooled connections: wraps the raw streams in guarded streams that check isAlive, tracks
 * a connected flag and last-use time, and hands itself back to its owning cache on release.
 * release and hardRelease clear the flag under the object lock, so only the first call reaches the
 * cache. Subclasses supply isOpen and disconnect.
 */
package com.dalvolix.cache;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class CachedConnection implements Connection {
  private ConnectionCache owner;
  private InputStream in;
  private OutputStream out;
  private volatile boolean connected;
  /**
   * Millisecond timestamp read by the cache's comparator to pick the least recently used idle
   * connection.
   */
  long lastUsed;
  String key;

  protected abstract void disconnect();

  protected abstract boolean isOpen();

  protected CachedConnection(
      ConnectionCache owner,
      String key,
      boolean connected,
      InputStream in,
      OutputStream out) {
    this.owner = owner;
    this.lastUsed = System.currentTimeMillis();
    this.key = key;
    this.connected = connected;
    this.out = new CacheOutputStream(this, out, owner);
    this.in = new CacheInputStream(this, in, owner);
  }

  protected final String getKey() {
    return this.key;
  }

  protected final void activate() {
    synchronized (this) {
      if (!this.connected) {
        // Only marks itself connected if the transport reports open; an already connected object
        // is left as is.
        this.connected = isOpen();
      }
    }
  }

  protected final void touch() {
    this.lastUsed = System.currentTimeMillis();
  }

  @Override
  public final InputStream getInputStream() {
    return this.in;
  }

  @Override
  public final OutputStream getOutputStream() {
    return this.out;
  }

  @Override
  public final void hardRelease() {
    synchronized (this) {
      if (this.connected) {
        this.connected = false;
        this.owner.release(this, true);
      }
    }
  }

  @Override
  public final void release() {
    synchronized (this) {
      if (this.connected) {
        this.connected = false;
        this.owner.release(this, false);
      }
    }
  }

  public final boolean isAlive() {
    if (this.connected) {
      if (isOpen()) {
        return true;
      } else {
        // Releasing a connection whose transport has closed lets the cache disconnect it rather
        // than keep it idle.
        release();
      }
    }
    return false;
  }
}
