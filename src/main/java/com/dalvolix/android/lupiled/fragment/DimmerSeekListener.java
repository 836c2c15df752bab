/*
 * Copies the dimmer bar's progress into the fragment, updates the percent label and marks changed
 * for the next PeriodicSendTask tick.
 */
package com.dalvolix.android.lupiled.fragment;

import android.widget.SeekBar;

final class DimmerSeekListener
	implements SeekBar.OnSeekBarChangeListener {

	private DimmerFragment fragment;

	DimmerSeekListener(DimmerFragment dimmerFragment) {
		fragment = dimmerFragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
		// fromUser is not checked, so changes made in code also mark changed.
		fragment.dimmerValue = seekBar.getProgress();
		fragment.dimmerLabel.setText(fragment.dimmerValue + "%");
		fragment.changed = true;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
