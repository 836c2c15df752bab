/*
 * Dimmer and colour-temperature control for one light or a group named by pairInfo. The two seek
 * bars and the power toggle only store values and set changed. PeriodicSendTask, posted on handler
 * every 500 ms, sends the values to LupiGroupService when changed is set, so bursts of slider
 * events become at most one send per tick. A RetryJobsReceiver registered in onActivityCreated
 * shows a retry dialog for jobs that failed. It is unregistered in onDestroyView, and onDestroy
 * stops the group service.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvolix.android.lupiled.LupiGroupService;
import com.dalvolix.android.lupiled.R;
import com.dalvolix.libandroid.pairing.PairInfoFragment;
import com.dalvolix.loader.SessionManager;

public final class DimmerFragment
	extends PairInfoFragment {

	/**
	 * Gates debug logging in DeviceChoiceListener and RetryJobsReceiver.
	 */
	static boolean debugEnabled = false;

	private String previousTitle;
	String pairInfo;
	TextView tempLabel;
	private ToggleButton powerToggle;
	TextView dimmerLabel;
	private SeekBar dimmerBar;
	int dimmerValue;
	int tempValue;
	SessionManager lupiMgr;
	/**
	 * Starts at 1000, which handleBackPress treats as the main screen. Any other value asks for
	 * confirmation before leaving.
	 */
	private int screenState = 1000;
	private SeekBar tempBar;
	/**
	 * Dirty flag. The listeners set it and PeriodicSendTask clears it when it sends.
	 */
	boolean changed;
	boolean powerOn;
	/**
	 * Set to null in onDestroyView, which stops PeriodicSendTask from posting itself again.
	 */
	Handler handler;

	@Override
	public final boolean handleBackPress() {
		// Both branches return true, so the back press is always consumed here.
		switch (screenState) {
			case 1000 : {
				submitPairInfo();
				break;
			}
			default : {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle(R.string.lla_dialog_title_confirm);
				dialog.setMessage(getText(R.string.lla_dialog_message_exit_accessory));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getText(android.R.string.yes),
					new ActionClickListener(this));
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getText(android.R.string.no),
					new NoOpClickListener(this));
				dialog.show();
			}
		}
		return true;
	}

	private final BroadcastReceiver retryReceiver = new RetryJobsReceiver(this);
	/**
	 * Non-null while a retry dialog is showing. RetryJobsReceiver ignores broadcasts until a
	 * dialog button sets it back to null.
	 */
	AlertDialog retryDialog;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Register for retry-jobs broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction("LUPI_RETRYJOBS");
		// Paired with unregisterReceiver in onDestroyView.
		getActivity().registerReceiver(retryReceiver, filter);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle myArgs = getArguments();

		pairInfo =
			myArgs.getString("LupiMgrFragmentBase_key_pairinfo");
		lupiMgr = getDataManager();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		View baseView =
			inflater.inflate(R.layout.fragment_yw, container, false);
		previousTitle = getActivity().getTitle().toString();
		// An active session means a single light, titled by its name. Otherwise pairInfo is
		// treated as a group key and its prefix is stripped.
		if (lupiMgr.isActive(pairInfo)) {
			getActivity().setTitle(lupiMgr.getSession(pairInfo).getName());
		}
		else {
			getActivity().setTitle("Group " + pairInfo.replace("LUPI_GROUP@", ""));
		}
		handler = new Handler();

		dimmerLabel = (TextView) baseView.findViewById(R.id.dimmerText);
		dimmerBar = (SeekBar) baseView.findViewById(R.id.dimmerBar);
		// The progress is set before the listener is attached, so the initial 50 does not mark
		// changed and is not sent until the user moves a control.
		dimmerValue = 50;
		dimmerLabel.setText(dimmerValue + "%");
		dimmerBar.setProgress(dimmerValue);
		dimmerBar.setMax(100);
		dimmerBar.setOnSeekBarChangeListener(new DimmerSeekListener(this));

		tempLabel = (TextView) baseView.findViewById(R.id.tempText);
		tempBar = (SeekBar) baseView.findViewById(R.id.tempBar);
		tempBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar));
		// The bar's progress is left at the SeekBar default of 0, which matches tempValue.
		tempValue = 0;
		tempLabel.setText(tempValue + "%");
		tempBar.setMax(100);
		tempBar.setOnSeekBarChangeListener(new TempSeekListener(this));

		powerToggle = (ToggleButton) baseView.findViewById(R.id.powerButton);
		powerToggle.setOnCheckedChangeListener(new PowerToggleListener(this));
		// The toggle is hidden and disabled, so powerOn stays true for every send unless the
		// toggle changes.
		powerToggle.setVisibility(View.INVISIBLE);
		powerToggle.setEnabled(false);
		powerOn = true;

		// First tick after 500 ms. The task then posts itself again for as long as handler is
		// non-null.
		handler.postDelayed(new PeriodicSendTask(this), 500);

		return baseView;
	}

	@Override
	public final void onDestroy() {
		// The title is restored here, not in onDestroyView as in the other fragments.
		getActivity().setTitle(previousTitle);
		lupiMgr = null;
		LupiGroupService.stop(getActivity());
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		getActivity().unregisterReceiver(retryReceiver);
		// A tick already queued still runs once. It then sees null and does not post again.
		handler = null;
		super.onDestroyView();
	}
}
