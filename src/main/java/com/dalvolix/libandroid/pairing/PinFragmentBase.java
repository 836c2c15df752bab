/*
 * Runs a pincode exchange with one session and turns its outcome into a single report to the host.
 * onCreate looks up the session, makes a handler and arms a timeout. onActivityCreated registers a
 * PressButtonListener broadcast receiver and posts a SilentCallback to the session. Subclasses
 * send work with addCallback and deliver 0, 1 or 2 with postResult. finishWith is guarded by
 * finished, so among back press, timeout, onDestroy and any other caller, the first call decides
 * the outcome.
 */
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
 * Base for pincode screens. Results: 0 passes, 1 and 2 fail and disable the session.
 */
public abstract class PinFragmentBase extends LupiBaseFragment {
    private ScanCallback scanCallback;
    private Handler handler;
    private String pairInfo;
    private boolean finished;
    private LupiEventReceiver receiver;
    private SessionManager connectionManager;
    Session connection;
    /**
     * Delay before TimeoutRunnable forces result 1: 60000 ms by default, and 0 or less disables
     * it. onCreate reads it once, so subclasses must set it in their constructor.
     */
    private long timeoutMillis;
    int attempts;

    public PinFragmentBase() {
        timeoutMillis = 60000L;
        attempts = 0;
    }

    final void finishWith(int result) {
        if (finished) {
            return;
        }
        finished = true;
        // Result 0 tells the host the pin passed. Results 1 and 2 behave alike: the host hears of
        // a failure, and the session is disabled even when there is no host callback. Any other
        // value only sets finished, so all later results are ignored.
        switch (result) {
            case 0:
                if (scanCallback != null) {
                    scanCallback.onPinPassed();
                    return;
                } else {
                    return;
                }
            case 1:
            case 2:
                if (scanCallback != null) {
                    scanCallback.onPinFailed();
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

    protected final void postResult(int result) {
        // Posted rather than handled at once, so a result from a session callback is dealt with on
        // the thread of the handler made in onCreate.
        this.handler.post(new DelayedIntCall(this, result));
    }

    protected final void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    protected final void addCallback(SourceListener callback) {
        // Without a session the callback is dropped, and only the timeout, back or onDestroy can
        // then end the exchange.
        if (connection != null) {
            connection.post(callback);
        }
    }

    protected final void saveDeviceName(String name) {
        if (scanCallback != null) {
            // Sends the pair info and the given name to the host; PincodeSetCallback passes the
            // entered pincode here.
            scanCallback.onMessage(pairInfo, name);
        }
    }

    @Override
    public final boolean handleBackPress() {
        // Back counts as a failure and is always reported as handled.
        finishWith(1);
        return true;
    }

    protected abstract void submit();

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Uses the pairInfo read in onCreate; onDestroyView unregisters the receiver.
        receiver = new PressButtonListener(this, pairInfo);
        Activity activity = getActivity();
        activity.registerReceiver(receiver, receiver.getFilter());
        if (connection != null) {
            connection.post(new SilentCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = getActivity();
        if (activity instanceof ScanCallback) {
            // Hosts that are not a ScanCallback get no pincode results.
            scanCallback = (ScanCallback) activity;
        }
        handler = new Handler();
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        connectionManager = getDataManager();
        if (connectionManager != null) {
            connection = connectionManager.getSession(pairInfo);
        }
        // cancel the pairing if nothing happens within the timeout
        if (timeoutMillis > 0L) {
            // This handler is not kept, so the post stays queued; if a result came first, the
            // finished guard makes the timeout do nothing.
            Handler handler = new Handler();
            handler.postDelayed(new TimeoutRunnable(this), timeoutMillis);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving without a result counts as result 1, so the host gets onPinFailed and the session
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
            // Posts a SilentCloseCallback to the session as the view goes away; its reply is
            // ignored.
            connection.post(new SilentCloseCallback(this));
        }
        if (receiver != null) {
            Activity activity = getActivity();
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // After detach, finishWith still sets finished but no longer reaches a host.
        scanCallback = null;
        super.onDetach();
    }
}
