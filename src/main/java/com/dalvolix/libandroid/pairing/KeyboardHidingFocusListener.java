package com.dalvolix.libandroid.pairing;

import android.support.a.a.g;
import android.view.View;

/**
 * Focus listener for a PincodeFragment view; it acts only when the view loses focus.
 */
final class KeyboardHidingFocusListener implements View.OnFocusChangeListener {
    private PincodeFragment fragment;

    KeyboardHidingFocusListener(PincodeFragment param) {
        fragment = param;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        // Gaining focus does nothing; only a focus loss calls g.a with the activity and the view.
        if (!flag) {
            g.a(fragment.getActivity(), view);
        }
    }

}
