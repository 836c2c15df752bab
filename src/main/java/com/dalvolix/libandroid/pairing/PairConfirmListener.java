/*
 * OK button of the confirm dialog: loads the found device with a PairCheckCallback, trying up to
 * three times, and rejects the device and drains the queue if no attempt succeeds.
 */
package com.dalvolix.libandroid.pairing;

import android.content.DialogInterface;

import com.dalvolix.lupicgi.LupiCgiDev;
import com.dalvolix.loader.Listener;

final class PairConfirmListener implements  DialogInterface.OnClickListener {
    private PairActivity owner;
    private Listener found;
    
    PairConfirmListener(PairActivity owner, Listener found) {
        this.owner = owner;
        this.found = found;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String address = found.getSource().getHost();
        // The cast expects the found session to be a LupiCgiDev; any other type throws
        // ClassCastException.
        LupiCgiDev lupi = (LupiCgiDev)found.getSource();
        PairCheckCallback check = new PairCheckCallback(owner, lupi, address, found);
        // Runs on the dialog's thread, which retryConnect blocks for up to about 300 ms.
        if (!PairActivity.retryConnect(lupi, check, 3)) {
            found.onStop();
            owner.drainQueue();
        }
    }
}
