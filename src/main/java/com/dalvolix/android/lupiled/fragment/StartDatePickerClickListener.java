package com.dalvolix.android.lupiled.fragment;

import android.view.View;

import java.util.Date;

/**
 * Opens the date picker for the start time, bounded from one second ago up to maxDate.
 */
final class StartDatePickerClickListener implements View.OnClickListener {
	private ScheduleFragment fragment;

	StartDatePickerClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		StartDateSetListener listener = new StartDateSetListener(fragment);
		(new com.github.jjobes.slidedatetimepicker.j(fragment.getFragmentManager()))
				.a(listener)
				.a(fragment.startDate)
				.b(new Date(System.currentTimeMillis()
						- (long) 1000))
				.c(fragment.maxDate).a().a();
	}

}
