/*
 * Checkbox handler that enables the schedule screen's intermission and repeat-count inputs only
 * while looping is checked.
 */
package com.dalvolix.android.lupiled.fragment;

import android.widget.CompoundButton;

final class LoopCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private ScheduleFragment fragment;

	LoopCheckedListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean checked) {
		fragment.intermissionInput.setEnabled(checked);
		fragment.timesInput.setEnabled(checked);
	}

}
