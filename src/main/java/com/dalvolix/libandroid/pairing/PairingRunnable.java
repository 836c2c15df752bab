/*
 * When posted, calls finish on a later main-loop turn; after the first call, finish returns at
 * once.
 */
package com.dalvolix.libandroid.pairing;

final class PairingRunnable implements Runnable {
    private PairingBaseFragment fragment;

    PairingRunnable(PairingBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.finish();
    }

}
