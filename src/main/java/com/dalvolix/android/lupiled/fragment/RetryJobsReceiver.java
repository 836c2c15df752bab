/*
 * Handles LUPI_RETRYJOBS broadcasts for DimmerFragment. When no retry dialog is open, it builds a
 * non-cancelable multi-choice dialog with one row per key, showing the device name and the key's
 * display form. One selected set is shared between DeviceChoiceListener and RetryClickListener.
 * Both the Retry and Cancel buttons clear fragment.retryDialog.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.a.a.Helpers;

import com.dalvolix.util.DebugLog;

import java.util.HashSet;
import java.util.Set;

final class RetryJobsReceiver
	extends BroadcastReceiver {

	final DimmerFragment fragment;

	RetryJobsReceiver(DimmerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DimmerFragment.debugEnabled) {
			DebugLog.log(fragment.logTag, "****** Got " + action);
		}
		// Broadcasts that arrive while a dialog is open are dropped rather than stacked.
		if (fragment.retryDialog == null
			&& action.equals("LUPI_RETRYJOBS")) {
			// The extra must be present. keys and items are parallel arrays, so row i of the
			// dialog is keys[i].
			String[] keys = intent.getStringArrayExtra("KEY_KEYS");
			String[] items = new String[keys.length];
			int counter = 0;
			for (String key : keys) {
				// Every key must map to a session in lupiMgr. Each entry shows the device name
				// and a second line made from the key.
				items[counter++] =
					fragment.lupiMgr.getSession(key).getName()
						+ "\n"
						+ Helpers.displayForm(key);
			}

			// Starts empty because the null checkedItems argument leaves every box unchecked.
			final Set<String> selected = new HashSet<String>();
			AlertDialog.Builder builder =
				new AlertDialog.Builder(fragment.getActivity());
			// Not cancelable, so only the two buttons can close the dialog and reset retryDialog.
			builder.setTitle("Unconnectable devices").setCancelable(false);
			builder.setMultiChoiceItems(items,
				null,
				new DeviceChoiceListener(this, keys, selected))
				.setPositiveButton("Retry", new RetryClickListener(this, selected))
				.setNegativeButton("Cancel", new DismissDialogListener(this));
			fragment.retryDialog = builder.create();
			fragment.retryDialog.show();
		}
	}
}
