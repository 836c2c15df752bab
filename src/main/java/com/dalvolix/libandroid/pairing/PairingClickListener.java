package com.dalvolix.libandroid.pairing;

import android.view.View;

/**
 * Click handler that starts sign-in on the PincodeFragment it was built with.
 */
final class PairingClickListener implements View.OnClickListener {
    private PincodeFragment fragment;

    PairingClickListener(PincodeFragment param) {
        fragment = param;
    }

    @Override
    public final void onClick(View view) {
        PincodeFragment.submitPincode(fragment);
    }

}
