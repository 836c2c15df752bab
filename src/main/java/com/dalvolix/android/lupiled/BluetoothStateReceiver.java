/*
 * Reacts to Bluetooth adapter state broadcasts on behalf of a ContainerActivity. When the new
 * state is off, it asks the activity to schedule its bound check. When the activity's debugEnabled
 * flag is set, it also shows a toast and logs the new and previous states. Other actions and other
 * states are ignored.
 */
package com.dalvolix.android.lupiled;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalvolix.util.DebugLog;

final class BluetoothStateReceiver extends BroadcastReceiver {

	// ================================================================================
	// Fields
	// ================================================================================

	private ContainerActivity activity;
	
	// ================================================================================
	// Init Methods
	// ================================================================================

	BluetoothStateReceiver(final ContainerActivity activity) {
		super();
		this.activity = activity;
	}
	
	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();

		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

			// Both extras default to STATE_OFF, so a broadcast missing EXTRA_STATE is handled as a
			// switch to off.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			final int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);

			if (state == BluetoothAdapter.STATE_OFF) {
				if (activity.debugEnabled) {
					Toast.makeText(context, "Bluetooth turning off, shutdown power", Toast.LENGTH_SHORT).show();
				}
				// Runs whether or not debugging is on; only the toast and the log lines depend on
				// debugEnabled.
				activity.scheduleBoundCheck();

				if (activity.debugEnabled) {
					DebugLog.log(ContainerActivity.TAG, "BT STATE " + state);
					DebugLog.log(ContainerActivity.TAG, "BT PSTATE " + prevState);
				}
			}
		}
	}
}
