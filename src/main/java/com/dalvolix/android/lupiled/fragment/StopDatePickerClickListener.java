package com.dalvolix.android.lupiled.fragment;

import android.view.View;

import java.util.Date;

/**
 * Opens the date picker for the stop time, with the same bounds as the start picker.
 */
final class StopDatePickerClickListener implements View.OnClickListener {
	private ScheduleFragment fragment;

	StopDatePickerClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		StopDateSetListener listener = new StopDateSetListener(fragment);
		(new com.github.jjobes.slidedatetimepicker.j(fragment.getFragmentManager()))
				.a(listener)
				.a(fragment.stopDate)
				.b(new Date(System.currentTimeMillis()
						- (long) 1000)).c(fragment.maxDate)
				.a().a();
	}

}
