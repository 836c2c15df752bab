/*
 * Base for screens that follow one session's state. onCreate looks up the session by the pairinfo
 * argument. onActivityCreated registers a ConnectionListener with the session manager and then
 * pushes the current state to onStateChanged once, so the screen shows a state before any change
 * arrives. The listener is unregistered in onDestroyView, and both references are dropped in
 * onDestroy.
 */
package com.dalvolix.libandroid.pairing;

import android.os.Bundle;

import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;

public abstract class ConnectionBaseFragment extends LupiBaseFragment {
    /**
     * Package-visible so ConnectionListener can compare hosts; stays null when getDataManager
     * returns null.
     */
    Session connection;
    private String pairInfo;
    private SessionManager connectionManager;
    private ConnectionListener connectionListener;

    public ConnectionBaseFragment() {
    }

    @Override
    public final boolean handleBackPress() {
        boolean flag;
        if (connection != null) {
            connection.stop(null, true);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Receives a session state code; subclasses decide how each code is shown.
     */
    protected abstract void onStateChanged(int i);

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        connectionListener = new ConnectionListener(this);
        if (connectionManager != null) {
            connectionManager.register(connectionListener);
        }
        if (connection != null) {
            onStateChanged(connection.getState());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires the fragment to be created with arguments holding this key; with no arguments
        // getArguments returns null and this line throws.
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        connectionManager = getDataManager();
        if (connectionManager != null) {
            connection = connectionManager.getSession(pairInfo);
        }
    }

    @Override
    public void onDestroy() {
        connection = null;
        connectionManager = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Undoes the register in onActivityCreated, so a change event cannot reach a screen whose
        // view is gone.
        if (connectionManager != null) {
            connectionManager.unregister(connectionListener);
        }
        super.onDestroyView();
    }
}
