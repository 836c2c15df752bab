/*
 * Start checkbox handler: enables the start date button and shows the stop checkbox and stop date
 * button only while start is checked.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;
import android.widget.CompoundButton;

final class StartCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	private ScheduleFragment fragment;

	StartCheckedListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton,
			boolean checked) {
		fragment.startDateButton.setEnabled(checked);
		fragment.stopCheckBox.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);
		fragment.stopDateButton.setVisibility(checked ? View.VISIBLE
				: View.INVISIBLE);

		// The loop controls show only when both boxes are checked, e.g. start on with stop off
		// keeps them hidden.
		int visible = View.VISIBLE;
		if (!checked || !fragment.stopCheckBox.isChecked()) {
			visible = View.INVISIBLE;
		}
		fragment.loopCheckBox.setVisibility(visible);
		fragment.intermissionInput.setVisibility(visible);
		fragment.timesInput.setVisibility(visible);
		fragment.intermissionLabel.setVisibility(visible);
		fragment.timesLabel.setVisibility(visible);
	}

}
