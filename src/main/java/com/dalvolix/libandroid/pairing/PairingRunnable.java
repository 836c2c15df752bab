package com.dalvolix.libandroid.pairing;

/**
 * Posted by confirm so that finish runs after the click returns.
 */
final class PairingRunnable implements Runnable {
    private PairingBaseFragment fragment;

    PairingRunnable(PairingBaseFragment param) {
        fragment = param;
    }

    @Override
    public final void run() {
        fragment.finish();
    }

}
