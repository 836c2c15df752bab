package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.NamedSource;
import com.dalvolix.loader.SourceListener;

/**
 * Once the session replies, reports the entered pincode to the host and posts result 0.
 */
final class PincodeSetCallback extends SourceListener {
    private PincodeFragment2 fragment;
    private String pincode;

    PincodeSetCallback(PincodeFragment2 param, String s) {
        fragment = param;
        pincode = s;
    }

    @Override
    public final void onSource(NamedSource namedsource) {
        PincodeFragment2 pincodefragment2 = fragment;
        String s = pincode;
        // The value passed on is the pincode, not a name taken from the reply.
        pincodefragment2.saveDeviceName(s);
        fragment.postResult(0);
    }


}
