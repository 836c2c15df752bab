/*
 * Posted one second after the service binds; it feeds BOUND to the state machine unless the
 * activity is already finishing.
 */
package com.dalvolix.libandroid.pairing;

final class BoundRunnable implements Runnable {
    private PairActivity owner;
    
    BoundRunnable(PairActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.isFinishing())
            owner.handleEvent(ActivityEvent.BOUND);        
    }
}
