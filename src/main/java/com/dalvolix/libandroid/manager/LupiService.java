/*
 * Base Android service that hosts the binder returned to clients. onCreate registers a Bluetooth
 * state receiver, holds a Wi-Fi multicast lock, points temporary files at the storage path and
 * starts a work thread. It then asks the subclass to initialize and to create the binder; if a
 * step throws or no binder results, the service stops itself. onDestroy undoes these steps. A
 * bitmap cache keyed by name is shared with the binder's devices.
 */
package com.dalvolix.libandroid.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.IBinder;

import com.dalvolix.util.DebugLog;
import com.dalvolix.util.TempFiles;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class LupiService extends Service {
    protected final String tag = getClass().getSimpleName();

    /**
     * Gates all debug logging; false by default.
     */
    boolean debugEnabled = false;

    LupiBinder binder;

    private final BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);

    /**
     * Bitmaps keyed by host or icon key; every access locks the map itself.
     */
    private Map cache = new HashMap();

    private WifiManager.MulticastLock multicastLock;

    private HandlerThread workThread;

    protected final Bitmap getCachedBitmap(String key) {
        synchronized (this.cache) {
            return (Bitmap)this.cache.get(key);
        }
    }

    protected final void cacheBitmap(String key, Bitmap bitmap) {
        synchronized (this.cache) {
            this.cache.put(key, bitmap);
        }
    }

    protected final void disableDebug(boolean disable) {
        this.debugEnabled = false;
    }

    protected abstract void cleanup();

    protected abstract LupiBinder createBinder();

    public abstract String getStoragePath();

    protected abstract void initialize();

    @Override
    public final IBinder onBind(Intent intent) {
        if (this.debugEnabled) {
            DebugLog.log(this.tag, "%%%% onBind %%%%");
        }
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        registerReceiver(this.bluetoothReceiver, new IntentFilter(
                "android.bluetooth.adapter.action.STATE_CHANGED"));
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(
                "wifi");
        // While held, the multicast lock lets the app receive Wi-Fi multicast packets; onDestroy
        // releases it.
        this.multicastLock = wifiManager.createMulticastLock("multicast.lupi");
        this.multicastLock.acquire();
        try {
            // Temporary files go in a tmp folder under the subclass's storage path, so
            // getStoragePath must already work before initialize runs.
            TempFiles.setTempDir(new File(getStoragePath(), "tmp"));
            this.workThread = new HandlerThread("LupiMgrServiceWorkThread", 10);
            this.workThread.start();
            // initialize runs before createBinder, so the binder can rely on whatever it sets up.
            initialize();
            if (this.debugEnabled) {
                DebugLog.log(this.tag, "%%%% onCreate %%%%");
            }
            this.binder = createBinder();
            // Success returns here. Falling through means either no binder was created or an
            // exception was thrown.
            if (this.binder != null) {
                return;
            }
        } catch (Exception e) {
            if (this.debugEnabled) {
                DebugLog.log(this.tag, "onCreate Exception");
                DebugLog.logError(this.tag, e);
            }
        }
        if (this.binder != null) {
            this.binder.dispose();
        }
        // Without a binder the service cannot serve clients, so it stops itself, and onDestroy
        // then runs the teardown.
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        if (this.debugEnabled) {
            DebugLog.log(this.tag, "%%%% onDestroy %%%%");
        }
        // Teardown order: binder first, then subclass cleanup, then thread, temp files, lock and
        // receiver. A failed onCreate may leave the binder or the thread null.
        if (this.binder != null) {
            this.binder.dispose();
        }
        cleanup();
        if (this.workThread != null) {
            this.workThread.quit();
            this.workThread.interrupt();
        }
        TempFiles.cleanTempDir();
        this.multicastLock.release();
        unregisterReceiver(this.bluetoothReceiver);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, treated like a missing START flag.
        boolean start = intent != null && intent.getBooleanExtra("START", false);
        if (this.debugEnabled) {
            DebugLog.log(this.tag, "START=" + start);
        }
        // stopSelf only ends the started state; a service that is still bound stays alive until
        // its clients unbind.
        if (!start) {
            stopSelf();
        }
        // START_STICKY, so the system may restart the service with a null intent.
        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        if (this.debugEnabled) {
            DebugLog.log(this.tag, "%%%% onUnbind %%%%");
        }
        return true;
    }
}
