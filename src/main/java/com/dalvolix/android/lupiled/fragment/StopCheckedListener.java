/*
 * Stop checkbox handler: enables the stop date button, and shows the loop checkbox, the
 * intermission and count inputs and their labels only while stop is checked. Unlike
 * StartCheckedListener, it ignores the start checkbox.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;
import android.widget.CompoundButton;

final class StopCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	private ScheduleFragment fragment;

	StopCheckedListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton,
			boolean checked) {
		fragment.stopDateButton.setEnabled(checked);
		fragment.loopCheckBox.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);
		fragment.intermissionInput.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);
		fragment.timesInput.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);
		fragment.intermissionLabel.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);
		fragment.timesLabel.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);
	}

}
