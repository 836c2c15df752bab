/*
 * Hides the soft keyboard when the watched pincode-screen field loses focus; gaining focus does
 * nothing.
 */
package com.dalvolix.libandroid.pairing;

import android.support.a.a.Helpers;
import android.view.View;

final class KeyboardHidingFocusListener implements View.OnFocusChangeListener {
    private PincodeFragment fragment;

    KeyboardHidingFocusListener(PincodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (!flag) {
            Helpers.hideKeyboard(fragment.getActivity(), view);
        }
    }

}
