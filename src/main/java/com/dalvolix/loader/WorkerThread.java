/*
 * Runs one loader's lifecycle on its own thread: loading state, a connection from the factory's
 * provider by key, the resource, loaded state, then a loop over the delay queue. Each turn waits
 * up to the loader's current timeout and runs the task that comes due or reports idleness. On exit
 * it cancels queued tasks, runs the final task and releases the connection before marking the
 * loader unloaded. enqueue and shutdown synchronize on this thread object with the finishing code.
 */
package com.dalvolix.loader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

final class WorkerThread extends Thread {

    private AbstractLoader loader;

    /**
     * Set by an accepted shutdown or when run ends; after that enqueue refuses tasks and shutdown
     * returns false.
     */
    private volatile boolean closed;
    /**
     * Chooses hardRelease over release for the connection at exit.
     */
    private boolean forced;

    volatile boolean finished;

    private BlockingQueue queue = new DelayQueue();
    /**
     * Run once in the finally block after queued tasks are cancelled.
     */
    private DelayedTask finalTask;

    protected WorkerThread(
        AbstractLoader aLoader,
        DelayedTask aFirstTask,
        DelayedTask aFinalTask) {
            super();
            loader = aLoader;
            if (aFirstTask != null) queue.add(aFirstTask);
            if (aFinalTask != null) finalTask = aFinalTask;
    }

    protected final boolean enqueue(DelayedTask delayedtask) {
        boolean added = false;

        synchronized (this) {
            if (!closed) {
                added = queue.add(delayedtask);
            }
        }

        return added;
    }

    protected final boolean shutdown(DelayedTask task, boolean force) {
        boolean accepted = true;

        synchronized (this) {
            // A second shutdown, or one after run has ended, is refused.
            if (closed) {
                accepted = false;
            }else {
                closed = true;
                forced = force;

                // without force, a queued shutdown task ends the loop; interrupt if it can't be queued
                if (force || !queue.add(new ShutdownTask(this))) {
                    finished = true;
                    interrupt();
                }
                // A new final task replaces the old one, which is cancelled first.
                if (task != null) {
                    if (finalTask != null) {
                        finalTask.cancel();
                    }

                    finalTask = task;
                }
            }
        }
        return  accepted;
    }

    @Override
    public final void run() {
        try {
            loader.state = 2;
            loader.onLoading();

            com.dalvolix.cache.Connection connection = loader.factory.getProvider().provide(loader.key);

            // A null connection skips the loop, yet onUnloading and onUnloaded still run in
            // finally.
            if (connection != null) {
                loader.loaded = connection;
                loader.resource = loader.factory.createSession(loader, loader.loaded);
                loader.state = 3;
                loader.onLoaded(loader.resource);
                //setup done, moving in to the message loop
                do {
                    if (finished || isInterrupted()) {
                        break;
                    }
                    try {
                        // timeoutMillis is read again each turn, so a new timeout applies after
                        // the next wakeup, which setTimeout forces by queueing a no-op.
                        DelayedTask task = (DelayedTask)queue.poll(loader.timeoutMillis, TimeUnit.MILLISECONDS);
                        if (task != null)  {
                            task.run();
                        } else {
                            com.dalvolix.util.DebugLog.log(AbstractLoader.TAG, "Idle :" + loader.key);
                            loader.onIdle(loader.resource);
                        }
                    } catch (InterruptedException e){
                        // An interrupt from a forced shutdown leaves through the outer catch,
                        // which hard-releases the connection.
                        throw e;
                    } catch (com.dalvolix.cache.CacheException cacheexception) {
                        // A CacheException keeps the loop alive; any other exception ends the
                        // thread.
                        loader.onError(cacheexception);
                    } catch (Exception exception) {
                        com.dalvolix.util.DebugLog.log(AbstractLoader.TAG, "Unknown e :" + loader.key);
                        com.dalvolix.util.DebugLog.logError(AbstractLoader.TAG, exception);
                        throw exception;
                    }
                } while (true);
            }
        } catch (Exception e) {
            com.dalvolix.util.DebugLog.log(AbstractLoader.TAG, "work thread stop, " + loader.key);
            com.dalvolix.util.DebugLog.log(AbstractLoader.TAG, "@@@@@ " + e.getClass().getSimpleName());
            loader.resource = null;
            if (loader.loaded != null) {
                loader.loaded.hardRelease();
                loader.loaded = null;
            }
            // unexpected shutdown.
        }finally {
            // Closing under the monitor means no enqueue can add a task after the cancel sweep
            // below.
            finished = true;
            synchronized (this) {
                closed = true;
                for (Object object: queue)  {
                    ((DelayedTask)object).cancel();
                }
            }
            try {
                if (finalTask != null) {
                    finalTask.run();
                }
                loader.state = 4;
                loader.onUnloading(loader.resource);
            } catch (Exception e) {
                // ignore
            }
            loader.resource = null;
            if (loader.loaded != null){
                // loaded is still set here only when the loop ended by its flags, such as after a
                // ShutdownTask; the catch above has already hard-released and cleared it.
                if (forced) {
                    loader.loaded.hardRelease();
                } else {
                    loader.loaded.release();
                }
                loader.loaded = null;
             }
                loader.state = 5;
                loader.onUnloaded();
       }
    }
}
