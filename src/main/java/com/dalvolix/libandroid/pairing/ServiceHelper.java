/*
 * Service connection for PairActivity. When bound it stores the SessionManager on the activity,
 * registers a PairingListener and schedules the BOUND check; when unbound it unregisters that
 * listener and clears the activity's service. If the service is disposed it shows a toast and
 * shuts the activity down.
 */
package com.dalvolix.libandroid.pairing;

import android.widget.Toast;

import com.dalvolix.libandroid.manager.ConnectionRegistry;
import com.dalvolix.libandroid.manager.LupiServiceConnection;
import com.dalvolix.loader.SessionManager;

final class ServiceHelper extends LupiServiceConnection {
    private PairActivity owner;
    private PairingListener scanListener;
    
    ServiceHelper(PairActivity owner, ConnectionRegistry registry) {
        super(registry);
        this.owner = owner;
    }

    @Override
    protected final void onUnbound() {
        // Unregisters only when both the service and the listener are still set, so a repeated
        // unbind skips it.
        if ((this.owner).service != null && scanListener != null)
            (this.owner).service.unregister(scanListener);
        scanListener = null;
        (this.owner).service = null;
    }
    
    @Override
    protected final void onBound(SessionManager usm) {
        (this.owner).service = usm;
        scanListener = new PairingListener(owner);
        (this.owner).service.register(scanListener);
        // Must follow registration so the listener is in place before BOUND opens the list.
        owner.scheduleBoundCheck();
    }

    @Override
    protected final void onDisposed() {
        Toast.makeText(owner, 
                "Service failed.",
                Toast.LENGTH_LONG).show();
        owner.shutdown();
    }
}
