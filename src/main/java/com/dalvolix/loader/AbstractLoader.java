package com.dalvolix.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractLoader implements com.dalvolix.loader.Session
{
    // logging stuff
    protected static final String TAG = AbstractLoader.class.getSimpleName();

    // the work thread
    private WorkerThread worker;

    // the resource
    com.dalvolix.cache.ConnectionMarker resource;

    // the loaded object
    com.dalvolix.cache.Connection loaded;

    // state stuff: 2 loading, 3 loaded, 4 unloading, 5 unloaded
    int state = 5;

    //cancelled
    private AtomicBoolean cancelled = new AtomicBoolean();

    // the idle timeout
    volatile long timeoutMillis = 10000;

    // pending requests, cleared on dispose
    private List pending = new ArrayList();

    // the key of the resource to load
    protected final Object key;

    // creates the connection and the resource
    final com.dalvolix.cache.ConnectionFactory factory;

    //constructor
    protected AbstractLoader(
        Object key,
        com.dalvolix.cache.ConnectionFactory factory
    )
    {
        // key is reported by getHost through toString and is passed to the provider's provide when
        // the worker starts.
        this.key = key;
        this.factory = factory;
    }

    /**
     * The delay argument is not used; every task is queued with a zero delay. The caller gets
     * false once dispose has run or when no live worker exists, and a dead worker is dropped.
     */
    private boolean scheduleTask( com.dalvolix.loader.Callback callback , long delay ) {
        boolean accepted = false;

        if (! cancelled.get()) {
            if (callback != null ) {
                synchronized ( this) {
                    if ((worker != null     ) && worker.isAlive()) {
                        accepted = worker.enqueue(new com.dalvolix.loader.DelayedDeliverTask(this, 0, callback));
                    }else worker = null;
                }
            }
        }
        return accepted;
    }

    protected abstract void onLoading();

    // sets the idle timeout, at least 50 ms
    protected final void setTimeout(long timeout,TimeUnit timeoutUnit ) {
        // The unit is converted to milliseconds first, so 10 ms becomes 50 and 2 seconds becomes
        // 2000.
        timeoutMillis = Math.max(timeoutUnit.toMillis(timeout), 50);
        // wakes up the worker thread to adjust for the new timeout
        scheduleTask(new com.dalvolix.loader.NoOpListener(this),0);
    }

    protected abstract void onLoaded(com.dalvolix.cache.ConnectionMarker resource);
    protected abstract void onError(com.dalvolix.cache.CacheException e);

    /**
     * Returns false after dispose; otherwise the result of saving the key to the factory's info
     * store. The delete flag is not used.
     */
    protected final boolean submit(com.dalvolix.cache.CacheKey key, boolean delete) {

        if (cancelled.get()) {
            return false;
        } else {
            return factory.getInfoStore().save (key, true);
        }
    }

    protected abstract void onUnloaded();

    // called before the resource is released
    protected abstract void onUnloading(com.dalvolix.cache.ConnectionMarker resource);

    // queues the callback on the worker thread; returns true if it was queued
    @Override
    public final boolean post(com.dalvolix.loader.Callback callback ){
        // The callback gets the resource only if the worker has already loaded it.
        return scheduleTask(callback,0);
    }

    // called when no task arrives within the idle timeout
    protected abstract void onIdle(com.dalvolix.cache.ConnectionMarker resource);

    // starts the worker if it is not running
    @Override
    public final boolean load(com.dalvolix.loader.Callback callback ) {
        return start(callback,null);
    }

    // stops the worker
    @Override
    public final boolean stop(com.dalvolix.loader.Callback cb , boolean force) {
        // A dead or missing worker is dropped and false is returned. A second call on a worker
        // that is already closing also returns false.
        boolean accepted = false;
        if (!cancelled.get()) {
            synchronized (this) {
                if ((worker != null) && worker.isAlive()) {
                    if (worker.shutdown(null, force)) {
                        accepted = true;
                    }
                } else {
                    worker = null;
                }
            }
        }


        return accepted;
    }


    @Override
    public final  String getHost() {
        return key.toString();
    }

    @Override
    public final void dispose() {
        // getAndSet makes dispose run only once; every later dispose, schedule, start or stop is then
        // refused.
        if (!cancelled.getAndSet(true)) {
            synchronized (pending) {
                for (Object request : pending) {
                }
                pending.clear();
            }
            synchronized (this) {
                if ((worker != null) && worker.isAlive()) {
                    // A forced shutdown sets finished and interrupts the worker, and the worker
                    // then hard-releases the connection.
                    worker.shutdown(null, true);
                }
            }
        }

    }

    /**
     * A new worker is created only when none is alive, so a second call while one is running
     * returns false and its callback is never delivered. last is not used.
     */
    public final boolean start( com.dalvolix.loader.Callback first, com.dalvolix.loader.Callback last) {
        boolean accepted = false;

        if (!cancelled.get()) {
            synchronized (this) {
                if ((worker == null) || !worker.isAlive()) {
                    worker = new com.dalvolix.loader.WorkerThread(
                        this,
                        (first == null) ? null : new com.dalvolix.loader.DeliverTask(this, first),
                        null);

                    // The first task is queued before the thread starts, so it runs right after
                    // the load succeeds.
                    worker.start();

                    accepted = true;
                }
            }
        }

        return accepted;
    }

    @Override
    public final int getState() {
        // Returns the state code: 2 loading, 3 loaded, 4 unloading, 5 unloaded.
        return state;
    }


}
