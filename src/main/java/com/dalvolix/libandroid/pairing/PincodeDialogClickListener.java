/*
 * Clears submitting when OK is pressed on the short-pincode dialog, so SetPincodeFragment.submit
 * accepts input again; until then repeated submits are ignored.
 */
package com.dalvolix.libandroid.pairing;

import android.content.DialogInterface;

final class PincodeDialogClickListener implements DialogInterface.OnClickListener {
    private SetPincodeFragment fragment;

    PincodeDialogClickListener(SetPincodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        fragment.submitting = false;
    }

}
