package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that registers a listener once and first hands it, via onItemsAdded, the hosts already known.
 */
final class ListenerRegistration implements Runnable {

    private LupiBinder manager;
    private Dispatcher listener;

    ListenerRegistration(LupiBinder lupiBinder, Dispatcher dispatcher) {
        manager = lupiBinder;
        listener = dispatcher;
    }

    @Override
    public final void run() {
        // The host snapshot is copied under the devices lock, so onItemsAdded runs without holding that
        // lock.
        List<String> currentDev;
        synchronized (manager.devices) {
            currentDev = new ArrayList<>(manager.devices.keySet());
        }
        synchronized (manager.listeners) {
            // A listener that is already registered is skipped, so it never gets the initial list
            // twice.
            if (!manager.listeners.contains(listener)) {
                // onItemsAdded is called before the add, so the listener has the current hosts before
                // any per-item calls reach it.
                listener.onItemsAdded(currentDev);
                manager.listeners.add(listener);
            }
        }
    }

}
