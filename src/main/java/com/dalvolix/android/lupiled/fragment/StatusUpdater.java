/*
 * Repeating poll for the RGBW screen: it shows the progress bar while the group manager is busy,
 * and once the manager is idle it sends any color the user changed. It reposts itself every
 * refreshDelay milliseconds while colorPicker is non-null.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;
import android.widget.Toast;

import com.dalvolix.android.lupiled.LupiGroupService;

final class StatusUpdater implements Runnable {
	private RgbwFragment fragment;

	StatusUpdater(RgbwFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {

		// active mirrors the bar's state, so visibility changes only on a transition.
		if (fragment.groupManager.isBusy()) {
			if (!fragment.active) {
				fragment.active = true;
				fragment.progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (fragment.active) {
				fragment.active = false;
				fragment.progressBar.setVisibility(View.INVISIBLE);
			}
		}

		if (fragment.userChangedColor) {
			if (fragment.groupManager != null
					&& fragment.groupManager.isIdle()) {
				fragment.pending = true;
				fragment.userChangedColor = false;
				if (fragment.lupiMgr != null)
					LupiGroupService.applyColorAction(fragment.getActivity(),
							new String[] { fragment.pairInfo },
							fragment.colorAction);
			} else if (fragment.colorPicker != null && fragment.pending) {
				fragment.pending = false;
				if (RgbwFragment.debugEnabled)
					Toast.makeText(fragment.getActivity(), "System busy",
							Toast.LENGTH_SHORT).show();
			}
		}
		if (fragment.colorPicker != null) {
			fragment.handler.postDelayed(this, fragment.refreshDelay);
		}
	}

}
