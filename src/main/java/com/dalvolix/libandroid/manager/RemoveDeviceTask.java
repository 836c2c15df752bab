package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;

import java.util.Iterator;

/**
 * Removes one device by host and reports it to listeners.
 */
final class RemoveDeviceTask implements Runnable {
    private String address;

    private LupiBinder owner;

    RemoveDeviceTask(LupiBinder paramLupiMgr, String paramString) {
        this.owner = paramLupiMgr;
        this.address = paramString;
    }

    @Override
    public final void run() {
        Session localLupiDevice = null;
        synchronized (this.owner.devices) {
            if (this.owner.devices.containsKey(this.address)) {
                localLupiDevice = (Session)this.owner.devices.remove(this.address);
                // The subclass hook runs under the devices lock.
                this.owner.onDeviceRemoved(localLupiDevice);
            }
        }
        // Listeners are told only when a device was actually removed, outside the devices lock.
        if (localLupiDevice != null) {
            synchronized (this.owner.listeners) {
                Iterator localIterator = this.owner.listeners.iterator();
                while (localIterator.hasNext()) {
                    ((Dispatcher)localIterator.next()).update(localLupiDevice);
                }
            }
        }
    }
}
