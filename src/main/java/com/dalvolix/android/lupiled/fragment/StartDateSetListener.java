/*
 * Stores the picked start date and refreshes its button. A start later than the stop moves the
 * stop to one minute after it, e.g. start 10:30 against stop 10:20 gives stop 10:31.
 */
package com.dalvolix.android.lupiled.fragment;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;

import java.util.Date;

final class StartDateSetListener extends SlideDateTimeListener {
	private ScheduleFragment fragment;

	StartDateSetListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDateTimeSet(Date date) {
		fragment.startDate = date;
		fragment.startDateButton.setText(ScheduleFragment
				.formatDate(fragment.startDate));
		if (fragment.startDate.compareTo(fragment.stopDate) > 0) {
			fragment.stopDate = new Date(fragment.startDate.getTime()
					+ 60000);
			fragment.stopDateButton.setText(ScheduleFragment
					.formatDate(fragment.stopDate));
		}
	}
}
