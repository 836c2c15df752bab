/*
 * A subclass overrides only the handlers it needs for session add, change and removal, found
 * devices, scan results and disposal; the rest stay no-ops.
 */
package com.dalvolix.loader;

import java.util.List;

// Empty implementations of all callbacks.
public class Dispatcher {

    public void onDisposed() {
    }

    public void onItemChanged( Session rp) {
    }

    public void onDeviceFound( Listener lis ) {
    }

    public void onItemsAdded(List hosts) {
    }

    public void onScanFinished() {
    }

    public void onScanResults(List results) {
    }

    public void onItemAdded( Session rp) {
    }

    public void onItemRemoved( Session rp) {
    }


}
