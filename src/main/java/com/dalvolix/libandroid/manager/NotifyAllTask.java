package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

import java.util.Iterator;

/**
 * Calls stop on every listener when a scan ends.
 */
final class NotifyAllTask implements Runnable {
    private LupiBinder owner;

    NotifyAllTask(LupiBinder paramLupiMgr) {
        this.owner = paramLupiMgr;
    }

    @Override
    public final void run() {
        synchronized (this.owner.listeners) {
            Iterator localIterator = this.owner.listeners.iterator();
            while (localIterator.hasNext()) {
                ((Dispatcher)localIterator.next()).stop();
            }
        }
    }
}
