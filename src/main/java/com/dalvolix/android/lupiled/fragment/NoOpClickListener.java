/*
 * Dialog button handler with an empty body; the DimmerFragment argument is neither stored nor
 * used.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	NoOpClickListener(DimmerFragment host) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
	}

}
