/*
 * Cancel button of the retry dialog. It clears retryDialog so that the next LUPI_RETRYJOBS
 * broadcast can open a new dialog.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

final class DismissDialogListener
	implements DialogInterface.OnClickListener {

	private RetryJobsReceiver receiver;

	DismissDialogListener(RetryJobsReceiver ref) {
		receiver = ref;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		receiver.fragment.retryDialog = null;
	}
}
