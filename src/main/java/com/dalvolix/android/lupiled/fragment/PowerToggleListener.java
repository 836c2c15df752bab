/*
 * Stores the toggle state as powerOn and sets changed, so the next PeriodicSendTask tick sends it.
 */
package com.dalvolix.android.lupiled.fragment;

import android.widget.CompoundButton;

final class PowerToggleListener
	implements CompoundButton.OnCheckedChangeListener {

	private DimmerFragment dimmerFragment;

	PowerToggleListener(DimmerFragment dimmerFragment) {
		this.dimmerFragment = dimmerFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
		boolean isChecked) {
		dimmerFragment.powerOn = isChecked;
		dimmerFragment.changed = true;
	}
}
