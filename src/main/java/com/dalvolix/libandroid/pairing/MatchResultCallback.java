/*
 * Checks the label of a session reply against the expected serial id. A match reports the label
 * and posts result 0. A mismatch increments the fragment's requestId and posts result 2 once the
 * old count has reached 3.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.NamedSource;
import com.dalvolix.loader.SourceListener;

final class MatchResultCallback extends SourceListener {
    private String serialId;
    private PincodeFragment fragment;

    MatchResultCallback(PincodeFragment fragment, String s) {
        this.fragment = fragment;
        serialId = s;
    }

    @Override
    public final void onSource(NamedSource namedsource) {
        String s = namedsource.getLabel();
        if (s.equals(serialId)) {
            fragment.saveDeviceName(s);
            fragment.postResult(0);
            return;
        }
        // give up after repeated mismatching replies
        PincodeFragment pincodefragment = fragment;
        // The old value is compared before the increment, so a count of 2 just becomes 3, while a
        // count of 3 gives up.
        if (pincodefragment.requestId++ >= 3) {
            fragment.postResult(2);
            return;
        }
    }
}
