/*
 * Used by stopDevices on each session, switching it off with setEnabled(false) without removing
 * it.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionListener;

final class StopSessionListener implements SessionListener {
    StopSessionListener(LupiBinder binder) {
    }

    @Override
    public final void onSession(Session session) {
        session.setEnabled(false);
    }
}
