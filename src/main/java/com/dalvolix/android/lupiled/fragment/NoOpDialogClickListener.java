/*
 * Dialog button handler with an empty body; the RgbwFragment passed to its constructor is neither
 * stored nor used.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	NoOpDialogClickListener(RgbwFragment fragment) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
