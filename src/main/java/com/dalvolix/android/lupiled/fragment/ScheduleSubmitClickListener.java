/*
 * Converts the schedule screen's settings into the start delay, duration, intermission and run
 * count that LupiGroupService.applyColorBlink takes. It sends them with the fragment's color
 * action for its group, then leaves the screen through the activity's back press. Invalid input
 * shows a toast and sends nothing.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;
import android.widget.Toast;

import com.dalvolix.android.lupiled.LupiGroupService;

import java.util.Date;

final class ScheduleSubmitClickListener implements View.OnClickListener {
	private ScheduleFragment fragment;

	ScheduleSubmitClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Values kept when start is unchecked: begin now, duration 1, intermission 0, one run.
		int times = 1;
		int intermission = 0;
		int duration = 1;
		int startDelay = 0;
		Date now = new Date();
		if (fragment.startCheckBox.isChecked()) {
			// Whole seconds until the chosen start, truncated; a start already past ends here.
			startDelay = (int) ((fragment.startDate.getTime() - now.getTime()) / 1000);
			if (startDelay < 0) {
				Toast.makeText(fragment.getActivity(), "Timeout Already",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (fragment.stopCheckBox.isChecked()) {
				// Run length in seconds, e.g. start 10:16 and stop 10:20 give 240.
				duration = (int) ((fragment.stopDate.getTime() - fragment.startDate
						.getTime()) / 1000);
				if (duration < 0) {
					Toast.makeText(fragment.getActivity(),
							"'To' can't less than 'From'.", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (fragment.loopCheckBox.isChecked()) {
					try {
						// Intermission is typed in minutes and stored in seconds. Integer.decode
						// reads 0x10 as hex and a leading zero as octal, so 010 means 8 minutes,
						// and empty text goes to the catch.
						intermission = 60
								* Integer.decode(fragment.intermissionInput.getText().toString()).intValue();
						times = Integer.decode(fragment.timesInput.getText().toString()).intValue();
					} catch (Exception e) {
						Toast.makeText(fragment.getActivity(),
								"Invalid parameters", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (times < 0 || intermission < 0) {
						Toast.makeText(fragment.getActivity(),
								"There are negive value", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					// Stop set without looping: intermission 1, times left at 1.
					intermission = 1;
				}
			}
		}
		if (false)
			Toast.makeText(
					fragment.getActivity(),
					(new StringBuilder()).append(startDelay).append(",")
							.append(duration).append(",").append(intermission)
							.append(",").append(times).toString(),
					Toast.LENGTH_LONG).show();

		LupiGroupService.applyColorBlink(fragment.getActivity(),
				new String[] { fragment.pairInfo }, fragment.colorAction,
				startDelay, duration, intermission, times);
		fragment.getActivity().onBackPressed();
	}
}
