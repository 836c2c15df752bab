/*
 * On the session's reply to a set-pincode request, reports the entered pincode to the host as the
 * name and posts result 0, without looking at the reply.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.NamedSource;
import com.dalvolix.loader.SourceListener;

final class PincodeSetCallback extends SourceListener {
    private SetPincodeFragment fragment;
    private String pincode;

    PincodeSetCallback(SetPincodeFragment fragment, String pincode) {
        this.fragment = fragment;
        this.pincode = pincode;
    }

    @Override
    public final void onSource(NamedSource namedsource) {
        fragment.saveDeviceName(pincode);
        fragment.postResult(0);
    }


}
