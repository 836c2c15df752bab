/*
 * Click handler that opens the schedule screen for the RgbwFragment's current colorAction,
 * swapping it in for the RgbwFragment with a fade and a back-stack entry.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

final class ColorActionClickListener implements View.OnClickListener {
	private RgbwFragment fragment;

	ColorActionClickListener(RgbwFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// With no session manager the click is ignored.
		if (fragment.lupiMgr != null) {
			// The host is marked as showing the timer screen before the transaction runs.
			fragment.screenState = RgbwFragment.TIMER_SCREEN;

			Bundle bundle = fragment.getArguments();
			// ScheduleFragment reads the color action back from K_COLORACTION in its onCreateView.
			bundle.putSerializable("K_COLORACTION", fragment.colorAction);
			Fragment screen = new ScheduleFragment();
			screen.setArguments(bundle);
			// The container id comes from the host view's parent, so the schedule screen takes the
			// host's slot and back navigation restores the host.
			fragment.getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(android.R.animator.fade_in,
							android.R.animator.fade_out)
					.replace(
							((ViewGroup) fragment.getView().getParent()).getId(),
							screen, "K_COLORACTION")
					.addToBackStack(null).commit();
		}

	}

}
