/*
 * Long-press handler that lists quick timer durations in a dialog; QuickTimerItemClickListener
 * handles the chosen row together with the pressed view.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.AlertDialog;
import android.view.View;

final class QuickTimerLongClickListener implements View.OnLongClickListener {
	final RgbwFragment fragment;

	QuickTimerLongClickListener(RgbwFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {

		// Order matters: QuickTimerItemClickListener maps each row to seconds by its position in
		// this array.
		final CharSequence[] delays = {
				"Forever", "10 seconds", "30 seconds", "1 minute", "3 minutes",
				"5 minutes", "10 minutes", "30 minutes", "1 hour" };

		AlertDialog.Builder builder = new AlertDialog.Builder(
				fragment.getActivity());
		builder.setTitle("Set quick timer");
		builder.setItems(delays, new QuickTimerItemClickListener(this, v));
		builder.show();
		// Returning true consumes the long press, so no click follows on release.
		return true;
	}

}
