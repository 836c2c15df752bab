/*
 * Runs the next queued PairTask, or clears draining when the queue is empty. It runs one task per
 * post; the next drain is posted separately.
 */
package com.dalvolix.libandroid.pairing;

final class TaskDrainRunnable implements Runnable {
    private PairActivity owner;
    
    TaskDrainRunnable(PairActivity owner) {
        this.owner = owner;
    }
    
    public final void run() {
        if (owner.pendingTasks.size() == 0) {
            owner.draining = false;
            return;
        } else {
            PairTask task = (PairTask)owner.pendingTasks.remove();
            task.execute();
        }
    }
}
