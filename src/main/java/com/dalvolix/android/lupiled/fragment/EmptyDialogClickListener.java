/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog. The
 * fragment argument is ignored.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

final class EmptyDialogClickListener
	implements DialogInterface.OnClickListener {

	EmptyDialogClickListener(ColorPickerFragment fragment) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
