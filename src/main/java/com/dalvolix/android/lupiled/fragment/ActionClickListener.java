/*
 * Dialog button handler that ignores which button fired and calls submitPairInfo on the
 * DimmerFragment passed in at construction.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
	private DimmerFragment host;

	ActionClickListener(DimmerFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		host.submitPairInfo();
	}

}
