/*
 * Queued by a non-forced shutdown; when reached it sets the worker's finished flag, so the loop
 * exits before polling again.
 */
package com.dalvolix.loader;

final class ShutdownTask extends DelayedTask {

    private WorkerThread worker;

    ShutdownTask(WorkerThread worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        worker.finished = true;
    }

    @Override
    public final void cancel() {
        // ignore
    }
}
