/*
 * Concrete binder that runs device discovery. startScan asks the factory's scanner for results,
 * ScanResultListener collects the names, and a chain of NextCheckTask steps probes each found
 * address in turn on the work thread. Stored device info is restored as sessions at construction.
 */
package com.dalvolix.libandroid.manager;

import android.os.Handler;

import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.cache.ConnectionFactory;
import com.dalvolix.lupicgi.LupiCgiDev;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanManager extends LupiBinder implements SessionManager {

    protected final Handler workHandler;

    protected ConnectionFactory factory;

    /**
     * True from startScan until a chain step finds nothing left or sees a stop request; it
     * prevents overlapping scans.
     */
    AtomicBoolean scanning = new AtomicBoolean();

    AtomicBoolean stopRequested = new AtomicBoolean();

    public ScanManager(LupiService service, ConnectionFactory factory) throws com.dalvolix.loader.LoaderException {
        super(service);
        this.factory = factory;

        final List list = this.factory.getInfoStore().getAll();
        // workHandler runs on the binder work thread, away from the main handler.
        this.workHandler = createHandler();
        for (Object entry : list) {
            // Only CGI device info entries become sessions; other entries in the store are
            // skipped.
            if ((entry instanceof LupiCgiDev.LupiCgiInfo)) {
                dispatchAdded(new CgiBitmapDevice(this, (LupiCgiDev.LupiCgiInfo)entry));
            }
        }
    }

    @Override
    public final void stopScan() {
        // Cancels the scanner's scan and flags any running check chain to end at its next step.
        this.factory.getScanner().cancel();
        this.stopRequested.set(true);
    }

    @Override
    protected final void onDeviceRemoved(Session device) {
        String address = device.getHost();
        this.factory.getInfoStore().remove(address, true);
        device.dispose();
    }

    @Override
    public final void startScan() {
        // getAndSet lets only one caller start a scan. stopRequested is reset so that an earlier
        // stop does not end this scan at its first step.
        if (!this.scanning.getAndSet(true)) {
            this.stopRequested.set(false);
            Set found = new HashSet();
            this.factory.getScanner().scan(new ScanResultListener(this, found));
        }
    }
}
