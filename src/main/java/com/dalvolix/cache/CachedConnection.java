package com.dalvolix.cache;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class CachedConnection implements Connection {
  private ConnectionCache owner;
  private InputStream in;
  private OutputStream out;
  private volatile boolean connected;
  long lastUsed;
  String key;

  protected abstract void close2();

  protected abstract boolean open();

  protected CachedConnection(
      ConnectionCache owner,
      String dbKey,
      boolean connected,
      InputStream in,
      OutputStream out) {
    this.owner = owner;
    this.lastUsed = System.currentTimeMillis();
    this.key = dbKey;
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
        this.connected = open();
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
      if (open()) {
        return true;
      } else {
        release();
      }
    }
    return false;
  }
}
