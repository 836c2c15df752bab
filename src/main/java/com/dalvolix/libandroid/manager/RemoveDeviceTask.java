/*
 * Posted by closeSession. It removes the session for a host, lets the subclass clean it up, then
 * tells every dispatcher; an unknown host does nothing.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;

import java.util.Iterator;

final class RemoveDeviceTask implements Runnable {
    private String address;

    private LupiBinder owner;

    RemoveDeviceTask(LupiBinder owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public final void run() {
        Session device = null;
        synchronized (this.owner.devices) {
            if (this.owner.devices.containsKey(this.address)) {
                device = (Session)this.owner.devices.remove(this.address);
                // onDeviceRemoved runs under the devices lock, before listeners hear of the
                // removal. In ScanManager, it drops the stored info and disposes the session.
                this.owner.onDeviceRemoved(device);
            }
        }
        if (device != null) {
            synchronized (this.owner.listeners) {
                Iterator iterator = this.owner.listeners.iterator();
                while (iterator.hasNext()) {
                    ((Dispatcher)iterator.next()).onItemRemoved(device);
                }
            }
        }
    }
}
