/*
 * Shows an HSV color picker for one paired group and keeps the last picked hue, saturation and
 * value in package fields, which ApplyColorClickListener turns into a color sent through
 * LupiGroupService. onCreate reads the pairing key and the session manager. onCreateView then
 * titles the screen, seeds the HSV fields from the picker, registers for color changes and posts a
 * StatusPoller. onDestroyView detaches the picker. onDestroy restores the title, nulls manager,
 * which makes later color callbacks and apply clicks do nothing, and stops the service.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvolix.android.lupiled.LupiGroupService;
import com.dalvolix.android.lupiled.R;
import com.dalvolix.libandroid.manager.DeviceSource;
import com.dalvolix.libandroid.pairing.PairInfoFragment;
import com.dalvolix.libandroid.widget.ColorChangeListener;
import com.dalvolix.libandroid.widget.HsvColorPicker;
import com.dalvolix.loader.ConfigStore;
import com.dalvolix.loader.SessionManager;

public final class ColorPickerFragment extends PairInfoFragment implements
		ColorChangeListener {

	SessionManager manager;
	ConfigStore groupManager;
	String pairInfo;
	HsvColorPicker colorPicker;
	/**
	 * Last picked HSV components, seeded from the picker in onCreateView and updated only while
	 * manager is non-null.
	 */
	float hue, saturation, value;
	private Button applyButton;
	private String originalTitle;
	/** Current mode, checked on back press */
	private int mode = 1000;
	Handler handler = new Handler();
	/** Set by the listener callback when the color has been changed */
	boolean colorChanged;
	boolean pendingUpdate;
	/** The delay in milliseconds before the first status poll */
	int redrawDelayMs = 500;

	private static boolean initialized = false;

	@Override
	public final void onColorChanged(float hue, float saturation, float value) {
		if (manager != null) {
			this.hue = hue;
			this.saturation = saturation;
			this.value = value;
			colorChanged = true;
		}
	}

	@Override
	public final boolean handleBackPress() {
		// Mode 1000, the starting value, submits the pairing info straight away; any other mode
		// first asks for confirmation, with Yes handled by DialogCancelListener and No by
		// EmptyDialogClickListener.
		switch (mode) {
		default:
			AlertDialog quitDialog = new AlertDialog.Builder(getActivity()).create();
			quitDialog.setTitle(R.string.lla_dialog_title_confirm);
			quitDialog.setMessage(getText(R.string.lla_dialog_message_exit_accessory));
			quitDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getText(android.R.string.yes), new DialogCancelListener(this));
			quitDialog
					.setButton(AlertDialog.BUTTON_NEGATIVE,
							getText(android.R.string.no),
							new EmptyDialogClickListener(this));
			quitDialog.show();
			break;

		case 1000:
			submitPairInfo();
			break;
		}
		// The back press is reported as handled on both paths.
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle set before creation; without one this call throws.
		pairInfo = getArguments().getString(
				"LupiMgrFragmentBase_key_pairinfo");
		manager = getDataManager();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.fragment_xmas, viewgroup,
				false);
		// Saved so onDestroy can put the activity title back.
		originalTitle = getActivity().getTitle().toString();

		// The hosting activity must implement DeviceSource, otherwise this cast throws.
		groupManager = ((DeviceSource)getActivity()).getInfo();
		// An active session supplies its name as the title; otherwise the key loses its
		// LUPI_GROUP@ prefix, e.g. LUPI_GROUP@3 becomes the title Group 3.
		if (manager.isActive(pairInfo)) {
			getActivity().setTitle(manager.getSession(pairInfo).getName());
			redrawDelayMs = 500;
		} else {
			redrawDelayMs = 500;
			getActivity().setTitle("Group " + pairInfo.replace("LUPI_GROUP@", ""));
		}

		colorPicker = (HsvColorPicker) view.findViewById(R.id.colorPickerView);
		applyButton = (Button) view.findViewById(R.id.set_button);
		// The apply button starts hidden, though its click listener is still attached.
		applyButton.setVisibility(View.GONE);
		applyButton.setOnClickListener(new ApplyColorClickListener(this));
		// Seeding from the picker means an apply before any change sends the picker's starting
		// color.
		float[] hsv = colorPicker.getColor();
		hue = hsv[0];
		saturation = hsv[1];
		value = hsv[2];
		colorPicker.setListener(this);
		handler.postDelayed(new StatusPoller(this), redrawDelayMs);
		return view;
	}

	@Override
	public final void onDestroy() {
		getActivity().setTitle(originalTitle);
		manager = null;
		LupiGroupService.stop(getActivity());
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		// The listener is cleared first so picker callbacks stop reaching this fragment once its
		// view is gone.
		colorPicker.setListener(null);
		colorPicker = null;
		super.onDestroyView();
	}
}
