/*
 * Listener handed to dispatchers when a probe yields device info. Whichever of onStart or onStop
 * comes first advances the check chain to the next address. onStart also saves the info and
 * schedules the device to be added; later calls to either method are ignored. NotifyResultTask
 * calls onStop itself when no dispatchers are registered, so the chain still moves on.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Listener;
import com.dalvolix.loader.Session;
import com.dalvolix.lupicgi.LupiCgiDev;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CgiTaskCallback implements Listener {
    final CgiCheckListener parent;
    final LupiCgiDev.LupiCgiInfo info;
    /**
     * Set by the first of onStart or onStop, so the chain advances at most once per result even
     * though every dispatcher receives this same callback.
     */
    private boolean done;

    CgiTaskCallback(CgiCheckListener parent, LupiCgiDev.LupiCgiInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void onStart() {
        if (!this.done) {
            this.done = true;
            parent.task.scanner.factory.getInfoStore().add(info, false);
            // Adds the device 200 ms later on workHandler, after the chain has moved on.
            parent.task.scanner.workHandler.postDelayed(new DelayedPostTask(this), 200L);
            ScanManager scanner = parent.task.scanner;
            Iterator iterator = parent.task.iterator;
            // Same end test as in CgiCheckListener.close: no iterator, no remaining address, or a
            // stop request ends the scan.
            if ((iterator == null) || (!iterator.hasNext()) || (scanner.stopRequested.get())) {
                scanner.factory.getInfoStore().flush();
                scanner.scanning.set(false);
                scanner.dispatchRefresh();
                return;
            }
            String next = (String)iterator.next();
            List checking = new ArrayList();
            checking.add("Checking");
            checking.add(next);
            scanner.dispatchFound(checking);
            scanner.workHandler.post(new NextCheckTask(scanner, next, iterator));
        }
    }

    @Override
    public final void onStop() {
        // A declined result skips storing and adding the device but still moves the chain on.
        if (!this.done) {
            this.done = true;
            ScanManager scanner = parent.task.scanner;
            Iterator iterator = parent.task.iterator;
            if ((iterator == null) || (!iterator.hasNext()) || (scanner.stopRequested.get())) {
                scanner.factory.getInfoStore().flush();
                scanner.scanning.set(false);
                scanner.dispatchRefresh();
                return;
            }
            String next = (String)iterator.next();
            List checking = new ArrayList();
            checking.add("Checking");
            checking.add(next);
            scanner.dispatchFound(checking);
            scanner.workHandler.post(new NextCheckTask(scanner, next, iterator));
        }
    }

    @Override
    public final Session getSource() {
        return parent.dev;
    }
}
