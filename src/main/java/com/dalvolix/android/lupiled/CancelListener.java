/*
 * Negative-button handler for the confirmation dialog that LedFragment shows on back press;
 * clicking it does nothing beyond the dialog closing, so the fragment stays open.
 */
package com.dalvolix.android.lupiled;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

	// ================================================================================
	// Init Methods
	// ================================================================================

	CancelListener(final LedFragment owner) {
		this();
	}

	private CancelListener() {
		super();
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

}
