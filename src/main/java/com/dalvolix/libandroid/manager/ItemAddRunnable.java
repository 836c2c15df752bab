package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;

/**
 * Runnable that stores a session under its host and announces it, via onItemAdded, only the first time
 * that host is seen.
 */
final class ItemAddRunnable implements Runnable {

    private LupiBinder manager;
    private Session item;

    ItemAddRunnable(LupiBinder lupiBinder, Session session) {
        manager = lupiBinder;
        item = session;
    }

    @Override
    public final void run() {
        // The devices lock is held across the listener loop, so a listener registering at the same
        // time gets this host either in its snapshot or through onItemAdded, never both.
        synchronized (manager.devices) {
            // Once the manager is disposed its map stays empty, and the session is disposed as the others were.
            if (manager.isDisposed()) {
                item.dispose();
                return;
            }
            // A host already present is left in place, so neither the stored session nor the
            // listeners see the new duplicate.
            if (!manager.devices.containsKey(item.getHost())) {
                manager.devices.put(item.getHost(), item);
                synchronized (manager.listeners) {
                    for (Dispatcher dc : manager.listeners) {
                        dc.onItemAdded(item);
                    }
                }
            }
        }
    }

}
