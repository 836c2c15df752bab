/*
 * Opens a date-time picker at the current stop date, limited to the range from one second before
 * now up to maxDate, passing the choice to StopDateSetListener.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Date;

final class StopDatePickerClickListener implements View.OnClickListener {
	private ScheduleFragment fragment;

	StopDatePickerClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		StopDateSetListener listener = new StopDateSetListener(fragment);
		new SlideDateTimePicker.Builder(fragment.getFragmentManager())
				.setListener(listener)
				.setInitialDate(fragment.stopDate)
				.setMinDate(new Date(System.currentTimeMillis() - 1000))
				.setMaxDate(fragment.maxDate).build().show();
	}

}
