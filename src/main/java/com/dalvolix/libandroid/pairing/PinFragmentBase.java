package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dalvolix.libandroid.manager.LupiEventReceiver;
import com.dalvolix.libandroid.manager.ScanCallback;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.loader.SourceListener;

/**
 * Base for pincode screens. Results: 0 starts, 1 and 2 stop and disable the session.
 */
public abstract class PinFragmentBase extends LupiBaseFragment {
    private ScanCallback host4;
    private Handler handler;
    private String pairInfo;
    private boolean finished;
    private LupiEventReceiver receiver;
    private SessionManager connectionManager;
    Session connection;
    private long timeoutMillis;
    int attempts;

    public PinFragmentBase() {
        timeoutMillis = 60000L;
        attempts = 0;
    }

    final void finishWith(int param) {
        // Only the first result counts. Later back presses, timeouts or replies are ignored.
        if (finished) {
            return;
        }
        finished = true;
        // Any other code still marks the screen finished, but notifies no one.
        switch (param) {
            case 0:
                if (host4 != null) {
                    host4.onStarted();
                    return;
                } else {
                    return;
                }
            case 1:
            case 2:
                if (host4 != null) {
                    host4.onStopped();
                }
                if (connection != null) {
                    connection.setEnabled(false);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    protected final void postResult(int param) {
        // Deferred via the handler made in onCreate, so results are handled on that thread, after
        // the current callback.
        DelayedIntCall delayedintcall = new DelayedIntCall(this, param);
        this.handler.post(delayedintcall);
    }

    protected final void setTimeoutMillis(long param) {
        timeoutMillis = param;
    }

    protected final void addCallback(SourceListener param) {
        if (connection != null) {
            connection.remove(param);
        }
    }

    protected final void saveDeviceName(String param) {
        if (host4 != null) {
            host4.onMessage(pairInfo, param);
        }
    }

    @Override
    public final boolean handleBackPress() {
        finishWith(1);
        return true;
    }

    protected abstract void submit();

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The receiver is bound to this fragment's pair info.
        receiver = new PressButtonListener(this, pairInfo);
        Activity activity = getActivity();
        LupiEventReceiver lupieventreceiver = receiver;
        // Paired with unregisterReceiver in onDestroyView.
        activity.registerReceiver(lupieventreceiver, lupieventreceiver.getFilter());
        if (connection != null) {
            connection.remove(new SilentCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = getActivity();
        if (activity instanceof ScanCallback) {
            // Hosts that are not a ScanCallback get no start or stop notices.
            host4 = (ScanCallback) activity;
        }
        handler = new Handler();
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        connectionManager = getDataManager();
        if (connectionManager != null) {
            connection = connectionManager.getSession(pairInfo);
        }
        // cancel the pairing if nothing happens within the timeout
        if (timeoutMillis > 0L) {
            Handler handler = new Handler();
            TimeoutRunnable timeoutrunnable = new TimeoutRunnable(this);
            long l = timeoutMillis;
            handler.postDelayed(timeoutrunnable, l);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving without a result counts as result 1, so the host gets onStopped and the session
        // is disabled.
        if (!finished) {
            finishWith(1);
        }
        connection = null;
        connectionManager = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (connection != null) {
            connection.remove(new SilentCloseCallback(this));
        }
        if (receiver != null) {
            Activity activity = getActivity();
            LupiEventReceiver lupieventreceiver = receiver;
            // Cleared after unregistering so a second call cannot unregister twice.
            activity.unregisterReceiver(lupieventreceiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Stops late results or timeouts from calling a detached activity.
        host4 = null;
        super.onDetach();
    }
}
