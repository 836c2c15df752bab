/*
 * Opens a date-time picker at the current start date, limited to the range from one second before
 * now up to maxDate, with StartDateSetListener receiving the choice.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Date;

final class StartDatePickerClickListener implements View.OnClickListener {
	private ScheduleFragment fragment;

	StartDatePickerClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		StartDateSetListener listener = new StartDateSetListener(fragment);
		new SlideDateTimePicker.Builder(fragment.getFragmentManager())
				.setListener(listener)
				.setInitialDate(fragment.startDate)
				.setMinDate(new Date(System.currentTimeMillis() - 1000))
				.setMaxDate(fragment.maxDate).build().show();
	}

}
