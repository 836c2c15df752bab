/*
 * Posted by dispatchRefresh. On the main handler, it tells every registered dispatcher that the
 * scan finished, holding the listener list's lock while iterating.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

import java.util.Iterator;

final class NotifyAllTask implements Runnable {
    private LupiBinder owner;

    NotifyAllTask(LupiBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (this.owner.listeners) {
            Iterator iterator = this.owner.listeners.iterator();
            while (iterator.hasNext()) {
                ((Dispatcher)iterator.next()).onScanFinished();
            }
        }
    }
}
