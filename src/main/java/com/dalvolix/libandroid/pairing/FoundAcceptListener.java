/*
 * OK button of the pair dialog: accepts the found device with onStart, then posts a drain so the
 * next queued pairing task can run.
 */
package com.dalvolix.libandroid.pairing;

import android.content.DialogInterface;

import com.dalvolix.loader.Listener;

final class FoundAcceptListener implements  DialogInterface.OnClickListener {
    private PairActivity owner;
    private Listener found;
    
    FoundAcceptListener(PairActivity owner, Listener found) {
        this.owner = owner;
        this.found = found;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        found.onStart();
        owner.drainQueue();
    }
}
