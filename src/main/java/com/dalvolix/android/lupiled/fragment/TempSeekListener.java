/*
 * Copies the temperature bar's progress into the fragment, updates the percent label and marks
 * changed for the next PeriodicSendTask tick.
 */
package com.dalvolix.android.lupiled.fragment;

import android.widget.SeekBar;

final class TempSeekListener
	implements SeekBar.OnSeekBarChangeListener {

	private DimmerFragment fragment;

	TempSeekListener(DimmerFragment dimmerFragment) {
		fragment = dimmerFragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
		// fromUser is ignored, so programmatic progress changes are also sent.
		fragment.tempValue = seekBar.getProgress();
		fragment.tempLabel.setText(fragment.tempValue + "%");
		fragment.changed = true;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
