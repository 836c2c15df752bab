/*
 * Forwards session change events to the fragment, but only for a session whose host equals the
 * host of the fragment's own session; events for other sessions, or arriving while the fragment
 * has no session, are ignored.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;

final class ConnectionListener extends Dispatcher {
    private ConnectionBaseFragment fragment;

    ConnectionListener(ConnectionBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemChanged(Session session) {
        if ((session != null) && (this.fragment.connection != null)
                && (session.getHost().equals(this.fragment.connection.getHost()))) {
            this.fragment.onStateChanged(session.getState());
        }
    }
}
