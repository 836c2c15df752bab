package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;

/**
 * Runnable that tells every registered listener, via onItemChanged, that the given session changed.
 */
final class ItemListenerNotifier implements Runnable {

    private LupiBinder manager;
    private Session item;

    ItemListenerNotifier(LupiBinder lupiBinder, Session session) {
        manager = lupiBinder;
        item = session;
    }

    @Override
    public final void run() {
        // Holding the listeners lock keeps registration from changing the list while it is walked.
        synchronized (manager.listeners) {
            for (Dispatcher dc : manager.listeners) {
                dc.onItemChanged(item);
            }
        }
    }

}
