/*
 * Gives editor screens one session, looked up by the pairinfo argument in onCreate, through small
 * getters and setters that tolerate a missing session. It reports completion to the host activity
 * when the host implements Refreshable. finish is reached from back press, a posted
 * PairingRunnable and onDestroy, and the finished flag reduces these to one onEditFinished call.
 * Without a session the setters do nothing, icons come back null and the name is "unknown".
 */
package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalvolix.libandroid.manager.Refreshable;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;

/**
 * Base for pairing screens that end by telling the host activity the edit is finished.
 */
public abstract class PairingBaseFragment extends LupiBaseFragment {
    private boolean finished;
    private String pairInfo;
    private SessionManager connectionManager;
    private Session connection;
    /**
     * Host activity as a Refreshable; null when the host is not one, or after onDetach, and then
     * finish only sets the flag.
     */
    private Refreshable refreshable;

    public PairingBaseFragment() {
    }

    final void finish() {
        // finish may run from back press, confirm and onDestroy. The flag makes the host hear of it
        // at most once.
        if (finished) {
            return;
        }
        finished = true;
        if (refreshable != null) {
            refreshable.onEditFinished();
            return;
        } else {
            return;
        }
    }

    protected final void setIcon(Bitmap bitmap) {
        if (connection != null) {
            // A null bitmap is still passed on to setUserIcon.
            connection.setUserIcon(bitmap);
            return;
        } else {
            return;
        }
    }

    protected final void setDeviceName(String name) {
        if (connection != null) {
            connection.setName(name);
            return;
        } else {
            return;
        }
    }

    @Override
    public final boolean handleBackPress() {
        // Back always finishes and returns true, even when there is no session.
        finish();
        return true;
    }

    protected final Bitmap getSavedIcon() {
        Bitmap bitmap;
        if (connection != null) {
            // Both icon getters cast the session's object to Bitmap, so anything else coming back
            // would throw a ClassCastException.
            bitmap = (Bitmap) connection.getDeviceIcon();
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    protected final Bitmap getDefaultIcon() {
        Bitmap bitmap;
        if (connection != null) {
            bitmap = (Bitmap) connection.getIcon();
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    protected final String getDeviceName() {
        String s;
        if (connection != null) {
            s = connection.getName();
        } else {
            s = "unknown";
        }
        return s;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = getActivity();
        if (activity instanceof Refreshable) {
            refreshable = (Refreshable) activity;
        }
        // Requires arguments holding this key; with no arguments getArguments returns null and
        // onCreate throws.
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        connectionManager = getDataManager();
        if (connectionManager != null) {
            connection = connectionManager.getSession(pairInfo);
        }
    }

    @Override
    public void onDestroy() {
        // Ensures the host is told even if the user never confirmed or pressed back.
        finish();
        connection = null;
        connectionManager = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Dropped on detach so the fragment holds no reference to the old activity; a finish after
        // this reaches no host.
        refreshable = null;
        super.onDetach();
    }
}
