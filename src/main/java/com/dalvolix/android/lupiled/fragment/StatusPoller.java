package com.dalvolix.android.lupiled.fragment;

import android.graphics.Color;

import com.dalvolix.android.lupiled.LupiGroupService;

/**
 * Periodic task: sends the picked colour once the job queue is free, while the picker lives.
 */
final class StatusPoller implements Runnable {
	private ColorPickerFragment fragment;

	StatusPoller(ColorPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.colorChanged) {
			if (fragment.groupManager != null
					&& fragment.groupManager.isIdle()) {
				// Raised when a send goes out; a later busy tick lowers it again.
				fragment.pendingUpdate = true;
				fragment.colorChanged = false;
				if (fragment.manager != null)
					LupiGroupService.setColor(fragment.getActivity(),
							new String[] { fragment.pairInfo },
							Color.HSVToColor(new float[] { fragment.hue,
									fragment.saturation, fragment.value }));
			} else if (fragment.colorPicker != null && fragment.pendingUpdate) {
				// Busy: the change stays marked and goes out on a later tick.
				fragment.pendingUpdate = false;
			}
		}
		// Rescheduling stops once colorPicker is null, which ends the loop.
		if (fragment.colorPicker != null) {
			// Each run posts itself again, so ticks are redrawDelayMs apart on the handler's
			// thread.
			fragment.handler.postDelayed(this, fragment.redrawDelayMs);
		}
	}

}
