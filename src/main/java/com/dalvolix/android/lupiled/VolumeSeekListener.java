/*
 * Applies LedFragment's volume only when the user releases the seek bar, not on each progress
 * change, so one drag produces one command.
 */
package com.dalvolix.android.lupiled;

import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

		// ================================================================================
		// Fields
		// ================================================================================

		private LedFragment owner;

		// ================================================================================
		// Init Methods
		// ================================================================================

		VolumeSeekListener(final LedFragment owner) {
			this.owner = owner;
		}

		// ================================================================================
		// Instance Methods
		// ================================================================================

		@Override
		public final void onProgressChanged(SeekBar seekbar, int progress, boolean isFromTouch) {
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekbar) {
			// Progress runs from 0 to 100, as set by LedFragment, and is shown directly as a
			// percent: releasing at 40 shows "40%" and sends 40 for the fragment's single pairInfo
			// key.
			owner.volume = seekbar.getProgress();
			owner.volumeText.setText(owner.volume + "%");
			LupiGroupService.setVolume(owner.getActivity(), new String[] { owner.pairInfo }, owner.volume);
		}

	}
