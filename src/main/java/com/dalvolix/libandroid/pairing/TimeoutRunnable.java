/*
 * Runs when the pincode timeout expires and ends the exchange with result 1, which does nothing if
 * a result already came.
 */
package com.dalvolix.libandroid.pairing;

final class TimeoutRunnable implements Runnable {
    private PinFragmentBase fragment;

    TimeoutRunnable(PinFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.finishWith(1);
    }
}
