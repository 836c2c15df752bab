/*
 * Passes a click on the pairing button to PincodeFragment.submitPincode, a static method that
 * takes the fragment.
 */
package com.dalvolix.libandroid.pairing;

import android.view.View;

final class PairingClickListener implements View.OnClickListener {
    private PincodeFragment fragment;

    PairingClickListener(PincodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PincodeFragment.submitPincode(fragment);
    }

}
