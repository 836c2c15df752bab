package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

/**
 * Cancel button: frees the retryDialog slot so the next retry broadcast can show a dialog again.
 */
final class DismissRetryListener implements DialogInterface.OnClickListener {
	private RgbwRetryJobsReceiver receiver;

	DismissRetryListener(RgbwRetryJobsReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		receiver.fragment.retryDialog = null;
	}

}
