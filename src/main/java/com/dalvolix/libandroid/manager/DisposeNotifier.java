package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;

/**
 * Runnable that calls onDisposed on every registered listener, under the listeners lock.
 */
final class DisposeNotifier implements  Runnable {

    private LupiBinder manager;

    DisposeNotifier(LupiBinder lupiBinder) {
        manager = lupiBinder;
    }

    @Override
    public final void run() {
        synchronized (manager.listeners) {
            for (Dispatcher dc : manager.listeners) {
                dc.onDisposed();
            }
        }
    }

}
