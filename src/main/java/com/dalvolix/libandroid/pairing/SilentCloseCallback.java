/*
 * Posted to the session when the pincode view is destroyed; it keeps no fragment reference and
 * ignores the reply.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.NamedSource;
import com.dalvolix.loader.SourceListener;

final class SilentCloseCallback extends SourceListener {
    SilentCloseCallback(PinFragmentBase fragment) {
    }

    @Override
    public final void onSource(NamedSource namedsource) {
    }

}
