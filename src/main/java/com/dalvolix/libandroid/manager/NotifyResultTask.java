/*
 * Offers one probe result to every registered dispatcher through onDeviceFound, under the listener
 * list's lock.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Listener;

import java.util.Iterator;

final class NotifyResultTask implements Runnable {
    private Listener callback;

    private LupiBinder owner;

    NotifyResultTask(LupiBinder owner, Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        synchronized (this.owner.listeners) {
            if (this.owner.listeners.size() > 0) {
                Iterator iterator = this.owner.listeners.iterator();
                while (iterator.hasNext()) {
                    ((Dispatcher)iterator.next()).onDeviceFound(this.callback);
                }
            } else {
                // With no dispatcher to accept or decline the result, onStop is called here so the
                // check chain still advances instead of stalling.
                this.callback.onStop();
            }
        }
    }
}
