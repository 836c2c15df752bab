/*
 * Turns the row picked in the quick timer list into seconds and applies the long-pressed view's
 * preset color with that timer.
 */
package com.dalvolix.android.lupiled.fragment;

import android.content.DialogInterface;
import android.view.View;

final class QuickTimerItemClickListener implements DialogInterface.OnClickListener {
	private QuickTimerLongClickListener owner;
	private View view;

	QuickTimerItemClickListener(QuickTimerLongClickListener owner, View v) {
		this.owner = owner;
		view = v;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		int seconds;
		// Indexes follow the labels built by QuickTimerLongClickListener: row 0 Forever and any
		// unknown index give 0, and row 3, 1 minute, gives 60.
		switch (item) {
		default:
			seconds = 0;
			break;

		case 1:
			seconds = 10;
			break;

		case 2:
			seconds = 30;
			break;

		case 3:
			seconds = 60;
			break;

		case 4:
			seconds = 180;
			break;

		case 5:
			seconds = 300;
			break;

		case 6:
			seconds = 600;
			break;

		case 7:
			seconds = 1800;
			break;

		case 8:
			seconds = 3600;
			break;
		}
		owner.fragment.selectPresetColor(view.getId(), seconds);
	}

}
