/*
 * Stores the picked stop date and refreshes its button. A stop earlier than the start moves the
 * start to one minute before it, e.g. stop 10:10 against start 10:20 gives start 10:09.
 */
package com.dalvolix.android.lupiled.fragment;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;

import java.util.Date;

final class StopDateSetListener extends SlideDateTimeListener {
	private ScheduleFragment fragment;

	StopDateSetListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateTimeSet(Date date) {
		fragment.stopDate = date;
		fragment.stopDateButton.setText(ScheduleFragment
				.formatDate(fragment.stopDate));
		if (fragment.stopDate.compareTo(fragment.startDate) < 0) {
			fragment.startDate = new Date(fragment.stopDate.getTime()
					- 60000);
			fragment.startDateButton.setText(ScheduleFragment
					.formatDate(fragment.startDate));
		}

	}
}
