/*
 * Callback for one short-mode probe started by NextCheckTask. On close, it either ends the scan
 * (flush the info store, clear the scanning flag, announce the finish) or reports the next address
 * as "Checking" and posts a new NextCheckTask. On delivery, the probe is stopped and any info it
 * produced is offered to dispatchers wrapped in a CgiTaskCallback.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Callback;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.LupiCgiDev;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Advances the chain when a probe closes, and hands its info to listeners when the connection is
 * delivered.
 */
final class CgiCheckListener implements Callback {
    final NextCheckTask task;
    final LupiCgiDev dev;

    CgiCheckListener(NextCheckTask task, LupiCgiDev dev) {
        this.task = task;
        this.dev = dev;
    }

    @Override
    public final void close() {
        ScanManager scanner = task.scanner;
        Iterator iterator = task.iterator;
        // The chain ends when the iterator is missing or exhausted, or when stopScan has set
        // stopRequested.
        if ((iterator == null) || (!iterator.hasNext()) || (scanner.stopRequested.get())) {
            scanner.factory.getInfoStore().flush();
            scanner.scanning.set(false);
            scanner.dispatchRefresh();
            return;
        }
        String address = (String)iterator.next();
        List checking = new ArrayList();
        checking.add("Checking");
        checking.add(address);
        scanner.dispatchFound(checking);
        scanner.workHandler.post(new NextCheckTask(scanner, address, iterator));
    }

    @Override
    public final void deliver(Marker marker) {
        LupiCgiDev.LupiCgiInfo cgiInfo = this.dev.getInfo();
        this.dev.stop(null, true);
        if (cgiInfo != null) {
            CgiTaskCallback taskCallback = new CgiTaskCallback(this, cgiInfo);
            task.scanner.dispatchResult(taskCallback);
        }
    }
}
