/*
 * Keeps the retry dialog's set of chosen device keys in step with its checkboxes, adding or
 * removing the key of the tapped row.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

import com.dalvolix.util.DebugLog;

import java.util.Set;

final class RgbwDeviceChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private RgbwRetryJobsReceiver receiver;
	private String[] devices;
	/**
	 * The same set RgbwRetryClickListener reads when Retry is pressed.
	 */
	private Set selected;

	RgbwDeviceChoiceListener(RgbwRetryJobsReceiver receiver, String[] devices,
			Set selected) {
		this.receiver = receiver;
		this.devices = devices;
		this.selected = selected;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (RgbwFragment.debugEnabled)
			DebugLog.log(receiver.fragment.logTag,
					(new StringBuilder()).append("select ").append(devices[which])
							.append(" ").append(isChecked).toString());

		// The row index matches devices because the receiver built the dialog labels from this
		// array in order.
		if (isChecked)
			selected.add(devices[which]);
		else
			selected.remove(devices[which]);
	}

}
