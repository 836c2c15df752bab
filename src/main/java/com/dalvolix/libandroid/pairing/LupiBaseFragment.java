/*
 * Base fragment that, in onCreate, takes the hosting activity as its ConnectionHandle when the
 * activity implements it, and releases it in onDetach; subclasses reach the session manager
 * through getDataManager between those two calls. It also supplies a per-class log tag and a
 * back-press hook that does nothing by default.
 */
package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dalvolix.loader.SessionManager;
import com.dalvolix.libandroid.manager.ConnectionHandle;
import com.dalvolix.libandroid.manager.LupiServiceConnection;

public abstract class LupiBaseFragment extends Fragment {

    private ConnectionHandle host;
    private LupiServiceConnection buttonListener;
    private boolean initialized = false;
    /**
     * Uses the runtime subclass name, so each concrete fragment logs under its own tag.
     */
    public final String logTag = this.getClass().getSimpleName();

    /**
     * Returns false to leave the back press unhandled; subclasses return true to consume it.
     */
    public boolean handleBackPress() {
        return false;
    }
    
    // shortcuts
    protected final ConnectionHandle getConnectionHandle() {
        return host;
    }
    
    public final SessionManager getDataManager() {
        // Null when the activity is not a ConnectionHandle or after onDetach.
        if (host != null) {
            return host.getManager();
        }
        return null;
    }

    // Fragment overrides
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof ConnectionHandle) {
            host = (ConnectionHandle) activity;
        }
        buttonListener = null;
        if (buttonListener != null) {
            buttonListener.bind();                
        }
    }

    @Override
    public void onDestroy() {
        if (buttonListener != null) {
            buttonListener.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

}
