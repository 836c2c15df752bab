/*
 * Retry button of the retry dialog. It asks LupiGroupService to retry the jobs for the selected
 * keys.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

import com.dalvolix.android.lupiled.LupiGroupService;

import java.util.Set;

final class RetryClickListener
	implements DialogInterface.OnClickListener {

	private RetryJobsReceiver receiver;
	private Set selected;

	RetryClickListener(RetryJobsReceiver ref, Set selectedSet) {
		this.receiver = ref;
		this.selected = selectedSet;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With nothing selected, no retry is requested.
		if (selected.size() > 0) {
			LupiGroupService.retryErrorJobs(receiver.fragment.getActivity(),
				(String[]) selected.toArray(new String[0]));
		}
		// retryDialog is reset after every press, so a later broadcast can show a new dialog.
		receiver.fragment.retryDialog = null;
	}
}
