/*
 * Retry button handler that asks LupiGroupService to retry the device keys checked in the dialog,
 * then frees the fragment's retryDialog slot.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

import com.dalvolix.android.lupiled.LupiGroupService;

import java.util.Set;

final class RgbwRetryClickListener implements DialogInterface.OnClickListener {
	private RgbwRetryJobsReceiver receiver;
	private Set selected;

	RgbwRetryClickListener(RgbwRetryJobsReceiver receiver, Set selected) {
		this.receiver = receiver;
		this.selected = selected;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// With nothing checked no retry is sent, yet the slot is still cleared.
		if (selected.size() > 0)
			LupiGroupService.retryErrorJobs(receiver.fragment.getActivity(),
					(String[]) selected.toArray(new String[0]));
		receiver.fragment.retryDialog = null;
	}

}
