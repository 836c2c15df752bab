package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

import java.util.Iterator;
import java.util.List;

/**
 * Sends a found list, such as "found 2" followed by addresses, to every listener.
 */
final class NotifyFoundTask implements Runnable {
    private List devices;

    private LupiBinder owner;

    NotifyFoundTask(LupiBinder paramLupiMgr, List paramList) {
        this.owner = paramLupiMgr;
        this.devices = paramList;
    }

    @Override
    public final void run() {
        synchronized (this.owner.listeners) {
            Iterator localIterator = this.owner.listeners.iterator();
            while (localIterator.hasNext()) {
                ((Dispatcher)localIterator.next()).removeAll(this.devices);
            }
        }
    }
}
