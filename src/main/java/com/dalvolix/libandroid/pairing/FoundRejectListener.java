/*
 * Cancel button of the pair dialog: rejects the found device with onStop, then posts a drain so
 * the next queued pairing task can run.
 */
package com.dalvolix.libandroid.pairing;

import android.content.DialogInterface;

import com.dalvolix.loader.Listener;

final class FoundRejectListener implements  DialogInterface.OnClickListener {
    private PairActivity owner;
    private Listener found;
    
    FoundRejectListener(PairActivity owner, Listener found) {
        this.owner = owner;
        this.found = found;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        found.onStop();
        owner.drainQueue();
    }
}
