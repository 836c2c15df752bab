/*
 * Client-side connection that binds through a ConnectionRegistry and tracks whether it holds a
 * binding. A connected binder that is a live SessionManager is handed to onBound. A disposed
 * manager or a foreign binder causes an unbind; in the disposed case, onDisposed is also called.
 */
package com.dalvolix.libandroid.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvolix.loader.SessionManager;
import com.dalvolix.util.DebugLog;

public abstract class LupiServiceConnection implements ServiceConnection {
    private static final String tag = LupiServiceConnection.class.getSimpleName();

    /**
     * Guards bind and unbind, so each takes effect at most once per binding.
     */
    private boolean bound = false;

    private final ConnectionRegistry manager;

    public LupiServiceConnection(ConnectionRegistry manager) {
        this.manager = manager;
    }

    // Returns true only when this call established the binding.
    public final boolean bind() {
        boolean result = false;
        if (!this.bound) {
            this.bound = (this.manager != null) && this.manager.bind(this);
            result = this.bound;
        }
        return result;
    }

    /**
     * onUnbound runs before the registry unbind, and only when a binding was held.
     */
    public final void unbind() {
        if (this.bound) {
            this.bound = false;
            onUnbound();
            if (this.manager != null) {
                this.manager.unbind(this);
            }
        }
    }

    protected abstract void onUnbound();

    protected abstract void onBound(SessionManager manager);

    protected void onDisposed() {
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        if ((service instanceof SessionManager)) {
            if (!((SessionManager)service).isDisposed()) {
                onBound((SessionManager)service);
            } else {
                DebugLog.log(tag, className + " LupiMgr has been disposed before binding");
                unbind();
                onDisposed();
            }
        } else {
            DebugLog.log(tag, className + " service is not a LupiMgr");
            unbind();
        }
    }

    /**
     * The service went away without an unbind, so the flag is cleared directly and onUnbound is
     * not called.
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.bound = false;
        onDisposed();
    }
}
