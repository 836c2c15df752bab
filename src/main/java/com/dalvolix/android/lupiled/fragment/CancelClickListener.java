/*
 * Dialog button handler that ignores which button was pressed and calls submitPairInfo on the
 * RgbwFragment given at construction.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private RgbwFragment fragment;

	CancelClickListener(RgbwFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.submitPairInfo();

	}

}
