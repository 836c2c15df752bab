/*
 * Bounded pool of keyed connections held in an in-use map and an idle map under one lock.
 * getConnection reuses an idle entry; on a full pool it evicts the least recently used idle one or
 * waits for a release. It then reserves the key with a placeholder while createConnection runs
 * outside the lock. release idles or disconnects a connection and wakes waiters; clear disconnects
 * everything.
 */
package com.dalvolix.cache;

import com.dalvolix.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ConnectionCache implements Disposable, ConnectionProvider {

  private static final String TAG = ConnectionCache.class.getSimpleName();
  /**
   * Includes placeholders that reserve keys still being created.
   */
  private final Map inUse = new HashMap();
  /**
   * Open connections awaiting reuse; both maps count toward capacity.
   */
  private final Map idle = new HashMap();
  private final Lock lock = new ReentrantLock();
  /**
   * Signalled on every release of an in-use key, so getConnection waiters recheck capacity.
   */
  private final Condition notFull;
  private long timeout;
  private final int capacity;
  
  public ConnectionCache(int capacity, long timeout) {
    this.notFull = this.lock.newCondition();
    this.timeout = 30000;
    // A zero or negative capacity still allows one connection.
    this.capacity = Math.max(1, capacity);
    this.timeout = timeout;
  }

  protected abstract CachedConnection createConnection(String key);

  /**
   * Sorts a copy of the idle values by lastUsed and removes the first, so with stamps 100 and 250
   * the 100 one is evicted; returns null when nothing is idle. The lock is reentrant, so
   * getConnection can call this while holding it.
   */
  private CachedConnection removeOldest(boolean byForce) {
    this.lock.lock();
    try {
      if (this.idle.size() <= 0) {
        return null;
      }
      List values = new ArrayList(this.idle.values());
      Collections.sort(values, new EntryComparator(this));
      CachedConnection oldest = (CachedConnection) values.get(0);
      return (CachedConnection) this.idle.remove(oldest.getKey());
    } finally {
      this.lock.unlock();
    }
  }

  final boolean release(CachedConnection obj, boolean closeHard) {
    this.lock.lock();
    try {
      if (this.inUse.containsKey(obj.key)) {
        CachedConnection cached = (CachedConnection) this.inUse.remove(obj.key);
        // Idles only on a soft release of the same registered object whose transport is still
        // open; placeholders never qualify, since their isOpen is false.
        if (!closeHard && cached == obj && cached.isOpen()) {
          // keep it for future use
          DebugLog.log(TAG, "set a connection inactive. " + obj.key);
          cached.touch();
          this.idle.put(cached.key, cached);
          this.notFull.signalAll();
          return true;
        } else {
           if (closeHard) {
             DebugLog.log(TAG, "hard close a connection. " + obj.key);
           } else {
             DebugLog.log(TAG, "error occurred in close, drop it. " + obj.key);
           }
           cached.disconnect();
           this.notFull.signalAll();
        }
      } else {
        // no cache support
        DebugLog.log(TAG, "no cache support: close & drop. " + obj.key);
      }
      // Every release that did not idle the connection ends here, including keys absent from the
      // in-use map.
      obj.disconnect();
    } finally {
       this.lock.unlock();
    }
    return false;
  }

  @Override
  public void dispose() {
    clear();
    DebugLog.log(TAG, "disposed.");
  }

  private void dumpPool() {
    this.lock.lock();
    try {
      DebugLog.log(TAG, "======================================");
      Iterator keys;
      keys = this.inUse.keySet().iterator();
      while (keys.hasNext()) {
         Object obj = keys.next();
         DebugLog.log(TAG, "        " + obj);
      }
      
      DebugLog.log(TAG, "--------------------------------------");
      keys = this.idle.keySet().iterator();
      while (keys.hasNext()) {
        Object obj = keys.next();
        DebugLog.log(TAG, "        " + obj);
      }
      DebugLog.log(TAG, "======================================");
    } finally {
      this.lock.unlock();
    }
  }

  /**
   * Returns null when the key is already in use, when a full pool stays full through a five-second
   * wait, or when createConnection returns null.
   */
  protected final Connection getConnection(String key) {
    CachedConnection ret = null;
    this.lock.lock();
    try {
      boolean loop = true;
      if (this.inUse.containsKey(key)) {
        DebugLog.log(TAG, "@@@@@ error: connection inused, " + key);
        return ret;
      }
      if (this.idle.containsKey(key)) {
        ret = (CachedConnection) this.idle.remove(key);
        // A closed idle entry is recreated under the same key with no capacity check, since its
        // slot just moves from idle to in-use.
        if (ret.isOpen()) {
           DebugLog.log(TAG, "got a chached connection. " + key);
           ret.activate();
           this.inUse.put(key, ret);
         } else {
           DebugLog.log(TAG, "got a disconnected chached connection. " + key);
           ret.disconnect();
           // While the lock is dropped, the placeholder makes concurrent requests for this key
           // return null and still counts toward capacity.
           this.inUse.put(key, new PlaceholderConnection(this, key));
           this.lock.unlock();
           ret = createConnection(key);
           this.lock.lock();
           this.inUse.remove(key);
           if (ret != null) {
             DebugLog.log(TAG, "got new conn " + key);
             this.inUse.put(key, ret);
           }
         }
      } else {
         // Capacity is rechecked after each eviction or wakeup. With capacity 2, one connection in
         // use and one idle, the idle one is disconnected and the total drops to 1, which ends the
         // loop.
         while (this.inUse.size() + this.idle.size() >= this.capacity) {
           DebugLog.log(TAG, "cache pool full. " + key);
           dumpPool();
           CachedConnection oldest = removeOldest(false);
           if (oldest != null) {
             DebugLog.log(TAG, "drop a inactive. " + oldest.key);
             dumpPool();
             oldest.disconnect();
           } else {
             DebugLog.log(TAG, "waiting for a room for new one. " + key);
             try {
                 // A true result means a signal arrived, so the loop rechecks capacity; false
                 // after five seconds gives up and the method returns null.
                 if (this.notFull.await(5000, TimeUnit.MILLISECONDS)) {
                   continue;
                 }
             } catch (InterruptedException e) {
                 // an interrupt ends the wait like a timeout, and stays set for the caller
                 Thread.currentThread().interrupt();
             }
             DebugLog.log(TAG, "waiting room timeout. " + key);
             loop = false;
             break;
           }
          }
          if (loop) {
            DebugLog.log(TAG, "create a new connection. " + key);
            this.inUse.put(key, new PlaceholderConnection(this, key));
            this.lock.unlock();
            ret = createConnection(key);
            this.lock.lock();
            this.inUse.remove(key);
            if (ret != null) {
              DebugLog.log(TAG, "got new conn " + key);
              this.inUse.put(key, ret);
            }
          }
       }
          return ret;
       } finally { 
        this.lock.unlock();
     }
  }

  /**
   * Placeholders are disconnected as no-ops, and a creation in flight re-adds its result after the
   * clear.
   */
  protected final void clear() {
    DebugLog.log(TAG, "clear cache.");
    this.lock.lock();
    try {
      Iterator itr = this.inUse.values().iterator();
      while (itr.hasNext()) {
        ((CachedConnection) itr.next()).disconnect();
      }
      this.inUse.clear();
      itr = this.idle.values().iterator();
      while (itr.hasNext()) {
        ((CachedConnection) itr.next()).disconnect();
      }
      this.idle.clear();
    } finally {
      this.lock.unlock();
    }
  }
}
