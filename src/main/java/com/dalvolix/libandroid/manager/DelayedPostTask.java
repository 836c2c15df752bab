/*
 * Runs on workHandler after the delay and announces to listeners, as an added device, a new
 * CgiBitmapDevice built from the probe's info.
 */
package com.dalvolix.libandroid.manager;

final class DelayedPostTask implements Runnable {
    private CgiTaskCallback parent;

    DelayedPostTask(CgiTaskCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        CgiBitmapDevice device = new CgiBitmapDevice(this.parent.parent.task.scanner,
                this.parent.info);
        this.parent.parent.task.scanner.dispatchAdded(device);
    }
}
