/*
 * Hides the soft keyboard when the device name field loses focus; gaining focus does nothing.
 */
package com.dalvolix.libandroid.pairing;

import android.support.a.a.Helpers;
import android.view.View;

final class DeviceNameFocusListener implements View.OnFocusChangeListener {
    private DeviceEditorFragment fragment;

    DeviceNameFocusListener(DeviceEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (!flag) {
            Helpers.hideKeyboard(fragment.getActivity(), view);
        }
    }

}
