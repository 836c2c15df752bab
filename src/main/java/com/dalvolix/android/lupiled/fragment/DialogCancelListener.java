package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;

/**
 * The exit dialog's yes button: leaves the colour wheel as a back press in its normal state does.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
	private ColorPickerFragment fragment;

	DialogCancelListener(ColorPickerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Ignores which button and which dialog; the only effect is submitPairInfo on the picker
	 * fragment.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.submitPairInfo();
	}

}
