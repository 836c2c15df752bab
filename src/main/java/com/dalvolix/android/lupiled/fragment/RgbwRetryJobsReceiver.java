/*
 * Handles broadcasts about devices that could not be reached. For the LUPI_RETRYJOBS action it
 * shows a dialog that can't be cancelled, listing each device by session name and display form. A
 * set shared by the choice listener and the Retry listener collects the checked keys. Retry and
 * Cancel both clear the fragment's retryDialog field, which lets the next broadcast show a dialog.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.a.a.Helpers;

import com.dalvolix.util.DebugLog;

import java.util.HashSet;

final class RgbwRetryJobsReceiver extends BroadcastReceiver {
	final RgbwFragment fragment;

	RgbwRetryJobsReceiver(RgbwFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (RgbwFragment.debugEnabled)
			DebugLog.log(fragment.logTag, "****** Got " + action);

		// The shared retryDialog slot also guards against stacking dialogs; while one is showing,
		// new broadcasts are dropped.
		if (fragment.retryDialog != null)
			return;

		if (!action.equals("LUPI_RETRYJOBS"))
			return;

		// Every key must have a session in lupiMgr, since each label is built from that session's
		// name.
		String[] devices = intent.getStringArrayExtra("KEY_KEYS");
		String[] displayNames = new String[devices.length];
		int cursor = 0;
		for (String pairInfo : devices) {
			displayNames[cursor++] = fragment.lupiMgr.getSession(pairInfo)
					.getName()
					+ "\n"
					+ Helpers.displayForm(pairInfo);
		}

		final HashSet selected = new HashSet();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				fragment.getActivity());
		// Because the dialog can't be cancelled, it closes only through Retry or Cancel, and both
		// reset retryDialog.
		builder.setTitle("Unconnectable devices").setCancelable(false);
		builder.setMultiChoiceItems(displayNames, null,
				new RgbwDeviceChoiceListener(this, devices, selected))
				.setPositiveButton("Retry", new RgbwRetryClickListener(this, selected))
				.setNegativeButton("Cancel", new DismissRetryListener(this));
		fragment.retryDialog = builder.create();
		fragment.retryDialog.show();
	}

}
