/*
 * Posted by unregister, it drops a dispatcher from the list on the main handler, so notifications
 * queued before the removal still reach it. A listener that is not in the list is ignored.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

final class RemoveListenerTask implements Runnable {
    private Dispatcher listener;

    private LupiBinder owner;

    RemoveListenerTask(LupiBinder owner, Dispatcher listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (this.owner.listeners) {
            if (this.owner.listeners.contains(listener)) {
            	this.owner.listeners.remove(listener);
            }
            return;
        }
    }
}
