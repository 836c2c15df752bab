/*
 * Polls the DimmerFragment every 500 ms on its handler and sends dimmer, temperature and power
 * levels for its pairInfo only when changed is set.
 */
package com.dalvolix.android.lupiled.fragment;

import com.dalvolix.android.lupiled.LupiGroupService;

final class PeriodicSendTask
	implements Runnable {

	private DimmerFragment fragment;

	PeriodicSendTask(DimmerFragment dimmerFragment) {
		fragment = dimmerFragment;
	}

	@Override
	public final void run() {
		if (fragment.changed) {
			fragment.changed = false;
			// After onDestroy has cleared lupiMgr, the pending change is dropped, because the flag
			// was already reset above.
			if (fragment.lupiMgr != null) {
				LupiGroupService.setLevels(fragment.getActivity(),
					new String[] {
						fragment.pairInfo
					},
					fragment.dimmerValue,
					fragment.tempValue,
					fragment.powerOn);
			}
		}
		// A null handler ends the polling loop.
		if (fragment.handler != null) {
			fragment.handler.postDelayed(this, 500);
		}
	}
}
