/*
 * Runs on the binder's main handler for each accepted scan result: a name that is neither known
 * nor active is added to the listener's found set, and a "found N" header is published, followed
 * by every name found so far.
 */
package com.dalvolix.libandroid.manager;

import java.util.ArrayList;
import java.util.List;

final class AddFoundTask implements Runnable {
    private Object device;

    private ScanResultListener listener;

    AddFoundTask(ScanResultListener listener, Object device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public final void run() {
        if (!this.listener.scanner.isKnown(this.device.toString())) {
            this.listener.foundDevices.add(this.device.toString());
            List list = new ArrayList();
            list.add("found " + this.listener.foundDevices.size());
            list.addAll(this.listener.foundDevices);
            this.listener.scanner.dispatchFound(list);
        }
    }
}
