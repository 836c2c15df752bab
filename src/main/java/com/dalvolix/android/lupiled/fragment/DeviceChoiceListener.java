/*
 * Keeps the retry dialog's selected-key set in step with its checkboxes. The index which refers to
 * the same position in keys as in the dialog's item array.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

import com.dalvolix.util.DebugLog;

import java.util.Set;

final class DeviceChoiceListener
	implements DialogInterface.OnMultiChoiceClickListener {

	private RetryJobsReceiver receiver;

	private String[] keys;

	/**
	 * The same Set instance is read by RetryClickListener when Retry is pressed.
	 */
	private Set selected;

	DeviceChoiceListener(RetryJobsReceiver ref, String[] keyArray, Set selectedSet) {
		this.receiver = ref;
		this.keys = keyArray;
		this.selected = selectedSet;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (DimmerFragment.debugEnabled) {
			DebugLog.log(receiver.fragment.logTag, "select " + keys[which] + " " + isChecked);
		}
		// Because a Set is used, repeated checks or unchecks of the same key leave a single entry
		// or none.
		if (isChecked) {
			selected.add(keys[which]);
		}
		else {
			selected.remove(keys[which]);
		}
	}
}
