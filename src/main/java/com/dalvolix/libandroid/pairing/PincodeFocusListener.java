/*
 * Hides the soft keyboard when the pincode field loses focus; gaining focus does nothing.
 */
package com.dalvolix.libandroid.pairing;

import android.support.a.a.Helpers;
import android.view.View;

final class PincodeFocusListener implements View.OnFocusChangeListener {
    private SetPincodeFragment fragment;

    PincodeFocusListener(SetPincodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (!flag) {
            Helpers.hideKeyboard(fragment.getActivity(), view);
        }
    }
}
