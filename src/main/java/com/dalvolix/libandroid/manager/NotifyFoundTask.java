/*
 * Posted by dispatchFound. It delivers one list of strings to every dispatcher's onScanResults: a
 * status line such as "found 3" or "Checking" comes first, followed by addresses.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

import java.util.Iterator;
import java.util.List;

final class NotifyFoundTask implements Runnable {
    private List devices;

    private LupiBinder owner;

    NotifyFoundTask(LupiBinder owner, List devices) {
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public final void run() {
        synchronized (this.owner.listeners) {
            Iterator iterator = this.owner.listeners.iterator();
            while (iterator.hasNext()) {
                ((Dispatcher)iterator.next()).onScanResults(this.devices);
            }
        }
    }
}
