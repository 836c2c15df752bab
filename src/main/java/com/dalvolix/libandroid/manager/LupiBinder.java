/*
 * Binder side of the service. It owns the table of device sessions keyed by host and the list of
 * dispatchers, and it serializes every change reported to listeners by posting small tasks onto
 * the main handler. Once dispose has run, posting calls are dropped, and isActive and getSession
 * answer false and null. A separate work thread supplies a second looper for slower work such as
 * the scan chain.
 */
package com.dalvolix.libandroid.manager;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Listener;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionListener;
import com.dalvolix.loader.SessionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LupiBinder extends Binder implements SessionManager {
    private AtomicBoolean disposed = new AtomicBoolean();

    /**
     * Names that isKnown treats as known in addition to active sessions; guarded by its own
     * monitor.
     */
    private Set knownNames = new HashSet();

    /**
     * Dispatchers to notify; each notifier task iterates it while holding its monitor.
     */
    List<Dispatcher> listeners = new ArrayList();

    /**
     * Sessions keyed by host; lookups and removals lock on the map itself.
     */
    Map devices = new HashMap();

    protected final Handler handler;

    protected final LupiService service;

    private HandlerThread workThread;

    protected LupiBinder(LupiService service) {
        // new Handler() binds to the looper of the constructing thread, so the binder must be
        // created on a thread with a looper; every notifier task runs there.
        this.handler = new Handler();
        this.service = service;
        this.workThread = new HandlerThread("LupiMgrBinderWorkThread", 10);
        this.workThread.start();
    }

    protected abstract void onDeviceRemoved(Session device);

    @Override
    public final void register(Dispatcher listener) {
        if (!this.disposed.get()) {
            // Registration is posted rather than applied at once, so a listener added now misses
            // notifications that are already queued.
            this.handler.post(new ListenerRegistration(this, listener));
        }
    }

    protected final void dispatchResult(Listener callback) {
        if (!this.disposed.get()) {
            this.handler.post(new NotifyResultTask(this, callback));
        }
    }

    protected final void dispatchFound(List data) {
        if (!this.disposed.get()) {
            this.handler.post(new NotifyFoundTask(this, data));
        }
    }

    /**
     * True when the name is in knownNames or has a live session. After disposal, only knownNames
     * can still make it true.
     */
    protected final boolean isKnown(String name) {
        synchronized (this.knownNames) {
            if (this.knownNames.contains(name)) {
                return true;
            }
        }
        return isActive(name);
    }

    protected final void dispatchChanged(Session device) {
        if (!this.disposed.get()) {
            this.handler.post(new ItemListenerNotifier(this, device));
        }
    }

    @Override
    public final void unregister(Dispatcher listener) {
        if (!this.disposed.get()) {
            this.handler.post(new RemoveListenerTask(this, listener));
        }
    }

    @Override
    public final boolean isActive(String host) {
        boolean ret = false;
        if (this.disposed.get()) {
            return false;
        }
        synchronized (this.devices) {
            ret = this.devices.containsKey(host);
        }
        return ret;
    }

    protected final void dispatchRefresh() {
        if (!this.disposed.get()) {
            this.handler.post(new NotifyAllTask(this));
        }
    }

    protected final void dispatchAdded(Session device) {
        if (!this.disposed.get()) {
            this.handler.post(new ItemAddRunnable(this, device));
        }
    }

    @Override
    public final void closeSession(String host) {
        if (!this.disposed.get()) {
            this.handler.post(new RemoveDeviceTask(this, host));
        }
    }

    @Override
    public final Session getSession(String host) {
        if (this.disposed.get()) {
            return null;
        }
        synchronized (this.devices) {
            if (this.devices.containsKey(host)) {
                return (Session)this.devices.get(host);
            }
        }
        return null;
    }

    @Override
    public final List getSessions() {
        synchronized (this.devices) {
            return new ArrayList(this.devices.keySet());
        }
    }

    /**
     * Disables every session in place under the devices lock; the sessions stay in the table.
     */
    protected final void stopDevices() {
        SessionListener l = new StopSessionListener(this);
        if (!this.disposed.get()) {
            synchronized (this.devices) {
                for (Session device : (Collection<Session>) devices.values()) {
                    l.onSession(device);
                }
            }
        }
    }

    /**
     * Sessions are disposed and removed before the notice is queued, so listeners told of disposal
     * find the table empty. The work thread is stopped last.
     */
    protected final synchronized void dispose() {
        if (!this.disposed.getAndSet(true)) {
            Iterator iterator = this.devices.values().iterator();
            Session device;
            while (iterator.hasNext()) {
                device = (Session)iterator.next();
                device.dispose();
            }
            this.devices.clear();
            // Only the first call gets here, so listeners are told of disposal once.
            this.handler.post(new DisposeNotifier(this));
            this.workThread.quit();
            this.workThread.interrupt();
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed.get();
    }

    /**
     * Handlers made here run their tasks on the binder's work thread rather than on the main
     * handler's thread.
     */
    protected final Handler createHandler() {
        return new Handler(this.workThread.getLooper());
    }
}
