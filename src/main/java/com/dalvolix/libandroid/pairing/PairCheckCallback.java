/*
 * Callback for the connection check started from the confirm dialog. On a connection it reads the
 * device's power-on time: 0 to 20 inclusive accepts the device, anything else rejects it, and
 * either way the device is stopped, a toast is posted and the task queue drains. When the
 * connection closes it retries through ConnectCheckThread up to three times before rejecting.
 */
package com.dalvolix.libandroid.pairing;

import android.support.a.a.Helpers;

import com.dalvolix.loader.Listener;
import com.dalvolix.lupicgi.Connection;
import com.dalvolix.lupicgi.LupiCgiDev;
import com.dalvolix.util.DebugLog;

final class PairCheckCallback extends com.dalvolix.lupicgi.Listener {
    final PairActivity owner;
    final LupiCgiDev device;
    final Listener found;
    private String address;
    /**
     * Counts closes: with the post-increment, closes at 0, 1 and 2 reconnect and show reconnect(1)
     * to reconnect(3), and the fourth close rejects the device.
     */
    private int retries = 0;

    PairCheckCallback(PairActivity owner, LupiCgiDev device, String address, Listener found) {
        this.owner = owner;
        this.device = device;
        this.address = address;
        this.found = found;
    }
    
    /**
     * Runs on a new thread because retryConnect sleeps between attempts; this callback serves as
     * both listener and callback of that thread.
     */
    private final void reconnect() {
        ConnectCheckThread con = new ConnectCheckThread(this, this);
        con.start();
    }
    
    @Override
    public final void handle(Connection con) {
        int att = con.getLink().getPowerOnTime();
        // A negative time or one above 20 falls to the reject branch.
        if (att >= 0 && att <= 20) {
            device.stop(null, true);
            if (owner.verbose) DebugLog.log(owner.logTag, "Power Time check OK");
            // Toasts go through the activity's handler so they are shown on its thread.
            owner.handler.post(new ToastRunnable(owner, Helpers.displayForm(address) + " paired"));
            found.onStart();
            owner.drainQueue();
        } else {
            device.stop(null, true);
            owner.handler.post(new ToastRunnable(owner, Helpers.displayForm(address) + " unpaired"));
            found.onStop();
            owner.drainQueue();
        }
    }
    
    @Override
    public final void close() {        
        if (retries++ < 3) {
            owner.handler.post(new ToastRunnable(owner, Helpers.displayForm(address) + " reconnect(" + retries + ")"));
            reconnect();
        } else {            
            owner.handler.post(new ToastRunnable(owner, Helpers.displayForm(address) + " unpaired"));
            found.onStop();
            owner.drainQueue();
        }
    }
}
