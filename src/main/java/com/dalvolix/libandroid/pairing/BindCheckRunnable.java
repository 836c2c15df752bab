/*
 * Posted by PairActivity.onCreate with a two-second delay; it starts binding the activity's
 * service connection.
 */
package com.dalvolix.libandroid.pairing;

final class BindCheckRunnable implements Runnable {
    private PairActivity owner;
    
    BindCheckRunnable(PairActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.serviceHelper.bind();
    }
}
