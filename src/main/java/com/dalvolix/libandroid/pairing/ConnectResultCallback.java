/*
 * Reacts to a session reply by reporting the reply's label to the host through saveDeviceName and
 * posting result 0, without checking the label against anything.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.NamedSource;
import com.dalvolix.loader.SourceListener;

final class ConnectResultCallback extends SourceListener {
    private PincodeFragment fragment;

    ConnectResultCallback(PincodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSource(NamedSource namedsource) {
        String s = namedsource.getLabel();
        fragment.saveDeviceName(s);
        fragment.postResult(0);
    }
}
