package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;

/**
 * Forwards session events to the fragment.
 */
final class ConnectionListener extends Dispatcher {
    private ConnectionBaseFragment fragment;

    ConnectionListener(ConnectionBaseFragment paramConnectionBaseFragment) {
        this.fragment = paramConnectionBaseFragment;
    }

    @Override
    public final void attach(Session paramSession) {
        // Only events for the same host as the fragment's session pass; others are ignored.
        if ((paramSession != null) && (this.fragment.connection != null)
                && (paramSession.getHost().equals(this.fragment.connection.getHost()))) {
            this.fragment.onStateChanged(paramSession.getCount());
        }
    }
}
