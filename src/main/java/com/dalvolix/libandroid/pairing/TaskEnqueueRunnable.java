/*
 * Adds a task on the handler's thread and starts a drain only if none is in progress, so queued
 * tasks run one after another.
 */
package com.dalvolix.libandroid.pairing;

final class TaskEnqueueRunnable implements Runnable {
    private PairActivity owner;
    private PairTask task;
    
    TaskEnqueueRunnable(PairActivity owner, PairTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        owner.pendingTasks.add(task);
        if (!owner.draining) {
            owner.draining = true;
            owner.drainQueue();
        }
    }
}
