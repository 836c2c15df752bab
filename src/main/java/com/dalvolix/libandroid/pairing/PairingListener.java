/*
 * Service listener, registered while bound, that turns session and scan notifications into
 * activity events. State changes only matter for the session whose host equals the selected
 * pairAddress, and each pair of codes maps to CONNECTED, DISCONNECTED or UPQRADING. Found devices
 * go to the activity's onDeviceFound, and scan completion becomes SCANSTOP.
 */
package com.dalvolix.libandroid.pairing;

import java.util.List;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Listener;
import com.dalvolix.loader.Session;
import com.dalvolix.util.DebugLog;

final class PairingListener extends Dispatcher {
    private PairActivity owner;

    PairingListener(PairActivity activity) { 
        owner = activity;
    }

    @Override
    public final void onItemChanged(Session session) {
        // Other hosts and other state codes are ignored; a null pairAddress never equals a host,
        // so nothing fires before an item is picked.
        if (session != null)
            if (session.getHost().equals(owner.pairAddress))
            // device state codes reported by the session
            switch (session.getState()) {
                case 3:
                case 10003:
                    owner.handleEvent(ActivityEvent.CONNECTED);
                    break;
                case 5:
                case 10005:
                    owner.handleEvent(ActivityEvent.DISCONNECTED);
                    break;
                case 10006:
                case 10008:
                    owner.handleEvent(ActivityEvent.UPQRADING);                    
                    break;
            }
    }

    @Override
    public final void onScanResults(List devices) {
        
    }

    @Override
    public final void onDeviceFound(Listener listener) {
        // Logs only when verbose logging is on, then hands the device to the activity.
        if (owner.verbose) DebugLog.log(owner.logTag, "found " + listener.getSource().getHost());
        owner.onDeviceFound(listener);
    }
    
    @Override
    public final void onScanFinished() {
        if (owner.verbose) DebugLog.log(owner.logTag, "scan completed.");
        // Ends the scan state; in any other state the event is ignored.
        owner.handleEvent(ActivityEvent.SCANSTOP);        
    }
}
