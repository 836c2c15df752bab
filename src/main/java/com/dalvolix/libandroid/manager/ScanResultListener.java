/*
 * Receives the scanner's results and its completion. Each result passes a name filter and goes to
 * AddFoundTask on the main handler. On completion, the full found list is published and the check
 * chain starts with the first address. The scan ends at once when nothing was found or a stop was
 * requested.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.cache.ResultHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Collects scan results, then checks each found address in turn on workHandler.
 */
final class ScanResultListener implements ResultHandler {
    final ScanManager scanner;
    final Set foundDevices;

    ScanResultListener(ScanManager scanner, Set foundDevices) {
        this.scanner = scanner;
        this.foundDevices = foundDevices;
    }

    @Override
    public final void onComplete() {
        List refreshData = new ArrayList();
        refreshData.add("found " + this.foundDevices.size());
        refreshData.addAll(this.foundDevices);
        this.scanner.dispatchFound(refreshData);
        // The whole chain shares this one iterator over foundDevices, and each later step takes
        // the next address from it.
        Iterator iterator = this.foundDevices.iterator();
        if ((iterator == null) || (!iterator.hasNext()) || (this.scanner.stopRequested.get())) {
            this.scanner.factory.getInfoStore().flush();
            this.scanner.scanning.set(false);
            this.scanner.dispatchRefresh();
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
    public final void onResult(Object value) {
        // Keeps only values whose text starts with LUPI_BT or LUPI_LAN. For example, "LUPI_LAN_x"
        // passes, while "PRINTER" and null are dropped.
        if ((value == null) || ((!value.toString().startsWith("LUPI_BT")) && (!value.toString()
                .startsWith("LUPI_LAN")))) {
            return;
        }
        this.scanner.handler.post(new AddFoundTask(this, value));
    }
}
