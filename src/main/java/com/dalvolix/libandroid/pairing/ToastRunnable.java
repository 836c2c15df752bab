/*
 * Shows a short toast on the thread it is posted to, letting background callbacks report results
 * through owner.handler; it uses the application context.
 */
package com.dalvolix.libandroid.pairing;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private PairActivity owner;
    private String message;
    
    ToastRunnable(PairActivity owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.getApplicationContext(), 
                message,
                Toast.LENGTH_SHORT).show();
    }
}
