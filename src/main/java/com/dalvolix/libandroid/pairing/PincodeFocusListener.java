package com.dalvolix.libandroid.pairing;

import android.support.a.a.g;
import android.view.View;

/**
 * Focus listener for the pincode field; it acts only on focus loss.
 */
final class PincodeFocusListener implements View.OnFocusChangeListener {
    private PincodeFragment2 fragment;

    PincodeFocusListener(PincodeFragment2 param) {
        fragment = param;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        // Gaining focus does nothing.
        if (!flag) {
            g.a(fragment.getActivity(), view);
        }
    }
}
