/*
 * Positive-button handler for the confirmation dialog that LedFragment shows on back press when
 * its state is not 1000. Confirming calls the fragment's submitPairInfo, the same step that back
 * press takes directly in state 1000.
 */
package com.dalvolix.android.lupiled;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	// ================================================================================
	// Fields
	// ================================================================================

	private LedFragment owner;

	// ================================================================================
	// Init Methods
	// ================================================================================

	ExitConfirmListener(final LedFragment owner) {
		this.owner = owner;
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.submitPairInfo();
	}

}
