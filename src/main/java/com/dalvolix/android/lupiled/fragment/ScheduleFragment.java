/*
 * Schedule screen for one color action. The user picks start and stop times, whether to loop, the
 * pause between runs and the run count, and ScheduleSubmitClickListener turns them into a request.
 * onCreate sets the default window and the latest date either picker allows. onCreateView reads
 * the ColorAction from the arguments, paints the apply button in its color, and wires the date
 * pickers and checkbox listeners, which all work on this fragment's package fields. onDestroyView
 * restores the activity title.
 */
package com.dalvolix.android.lupiled.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.util.ColorAction;
import com.dalvolix.libandroid.pairing.LupiBaseFragment;
import com.dalvolix.loader.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ScheduleFragment extends LupiBaseFragment {
	private SessionManager manager;
	String pairInfo;
	private String originalTitle;
	Button startDateButton, stopDateButton;
	private Button applyButton;
	TextView intermissionLabel, timesLabel;
	EditText intermissionInput, timesInput;
	CheckBox startCheckBox, stopCheckBox, loopCheckBox;
	/**
	 * The date-set listeners keep startDate no later than stopDate; maxDate caps both pickers.
	 */
	Date startDate, stopDate, maxDate;
	ColorAction colorAction;

	private static boolean initialized = false;

	/**
	 * Month abbreviation, day, two spaces and 24-hour time; English month names whatever the
	 * device locale.
	 */
	static String formatDate(Date date) {
		return (new SimpleDateFormat("MMM.dd  HH:mm", Locale.ENGLISH))
				.format(date);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Seconds are zeroed so the defaults land on whole minutes, e.g. a current time of
		// 10:15:42 gives start 10:16:00, stop 10:17:00 and a max one year after the stop.
		calendar.set(Calendar.SECOND, 0);

		calendar.add(Calendar.MINUTE, 1);
		startDate = calendar.getTime();

		calendar.add(Calendar.MINUTE, 1);
		stopDate = calendar.getTime();

		calendar.add(Calendar.YEAR, 1);
		maxDate = calendar.getTime();

		pairInfo = getArguments().getString(
				"LupiMgrFragmentBase_key_pairinfo");
		manager = getDataManager();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		originalTitle = getActivity().getTitle().toString();
		getActivity().setTitle(R.string.text_schedule);
		View view = layoutinflater.inflate(R.layout.fragment_schedule,
				viewgroup, false);

		startDateButton = (Button) view.findViewById(R.id.btn_startdate);
		stopDateButton = (Button) view.findViewById(R.id.btn_stopdate);
		applyButton = (Button) view.findViewById(R.id.btn_set);
		startCheckBox = (CheckBox) view.findViewById(R.id.cb_start);
		stopCheckBox = (CheckBox) view.findViewById(R.id.cb_stop);
		loopCheckBox = (CheckBox) view.findViewById(R.id.cb_looping);
		intermissionInput = (EditText) view.findViewById(R.id.et_intermission);
		timesInput = (EditText) view.findViewById(R.id.et_times);
		intermissionLabel = (TextView) view.findViewById(R.id.tv_intermission);
		timesLabel = (TextView) view.findViewById(R.id.tv_times);

		// A fresh background is set and its drawable mutated, so recoloring it leaves other users
		// of the same shape resource unchanged.
		applyButton.setBackgroundResource(R.drawable.rect_shape_white);
		GradientDrawable gradientDrawable = (GradientDrawable) applyButton
				.getBackground().mutate();
		colorAction = (ColorAction) getArguments().getSerializable(
				"K_COLORACTION");
		// The button is filled with the action's color and its text uses the inverse of each
		// channel, e.g. fill FF3366 gets text 00CC99.
		switch (colorAction.getType()) {
		case HSV:
			int color = Color.HSVToColor(colorAction.getHsv());
			applyButton.setTextColor(Color.rgb(255 - Color.red(color),
					255 - Color.green(color), 255 - Color.blue(color)));
			gradientDrawable.setColor(color);
			gradientDrawable.invalidateSelf();
			break;

		case RGB:
			color = colorAction.getRgb();
			applyButton.setTextColor(Color.rgb(255 - Color.red(color),
					255 - Color.green(color), 255 - Color.blue(color)));
			gradientDrawable.setColor(color);
			gradientDrawable.invalidateSelf();
			break;

		// A color shift has no single color, so it gets its own drawable and the text color is
		// left alone.
		case COLOR_SHIFT:
			applyButton.setBackgroundResource(R.drawable.rect_shape_rgb);
			break;
		}
		startDateButton.setText(formatDate(startDate));
		startDateButton.setOnClickListener(new StartDatePickerClickListener(
				this));

		stopDateButton.setText(formatDate(stopDate));
		stopDateButton.setOnClickListener(new StopDatePickerClickListener(this));

		applyButton.setOnClickListener(new ScheduleSubmitClickListener(this));
		// All three boxes are checked while no listener is attached, so the setChecked calls at
		// the end fire listeners only where the value really changes.
		startCheckBox.setChecked(true);
		stopCheckBox.setChecked(true);
		loopCheckBox.setChecked(true);
		startCheckBox.setOnCheckedChangeListener(new StartCheckedListener(this));

		stopCheckBox.setOnCheckedChangeListener(new StopCheckedListener(this));

		loopCheckBox.setOnCheckedChangeListener(new LoopCheckedListener(this));

		// Stop and loop flip to false and fire their listeners, which disables the stop button and
		// the loop inputs and hides the loop controls; start stays checked and fires nothing.
		startCheckBox.setChecked(true);
		stopCheckBox.setChecked(false);
		loopCheckBox.setChecked(false);
		return view;
	}

	@Override
	public final void onDestroy() {
		manager = null;
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		// Restores the title saved in onCreateView.
		getActivity().setTitle(originalTitle);
		super.onDestroyView();
	}

}
