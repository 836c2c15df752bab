package com.dalvolix.libandroid.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvolix.util.DebugLog;

/**
 * Stops the service's devices when Bluetooth is switched off.
 */
final class BluetoothStateReceiver extends BroadcastReceiver {
    private final LupiService service;

    BluetoothStateReceiver(LupiService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions reaching this receiver are ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra counts as STATE_OFF, so the devices are stopped in that case too.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (this.service.debugEnabled) {
                DebugLog.log(this.service.tag, "BT STATE " + state);
            }
            // Only the switch to off is handled; the binder is null until onCreate has made it.
            if ((state == BluetoothAdapter.STATE_OFF) && (this.service.binder != null)) {
                this.service.binder.stopDevices();
            }
        }
    }
}
