/*
 * One step of the check chain over found addresses, run on workHandler. It opens a short-mode
 * device at the address, with a CgiCheckListener that continues the chain when the probe ends. If
 * the device refuses to start, the chain-advance logic runs right here, so one bad address does
 * not stall the scan.
 */
package com.dalvolix.libandroid.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class NextCheckTask implements Runnable {
    private String address;
    final Iterator iterator;
    final ScanManager scanner;

    NextCheckTask(ScanManager scanner, String address, Iterator iterator) {
        this.scanner = scanner;
        this.address = address;
        this.iterator = iterator;
    }

    @Override
    public final void run() {
        CgiBitmapDevice device = new CgiBitmapDevice(scanner, this.address);
        device.setShortMode(true);
        if (!device.start(new CgiCheckListener(this, device), null)) {
            Iterator iterator = this.iterator;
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
            // Each step posts the next one rather than looping, so other workHandler tasks, such
            // as delayed device adds, run between probes.
            scanner.workHandler.post(new NextCheckTask(scanner, address, iterator));
        }
    }
}
