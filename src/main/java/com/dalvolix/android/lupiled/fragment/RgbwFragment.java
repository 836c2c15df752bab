/*
 * Colour control for one light or a group named by pairInfo. The HSV picker and ten preset buttons
 * write the chosen colour into colorAction and repaint scheduleButton as a swatch. A StatusUpdater
 * is posted on handler after refreshDelay. The retry receiver is registered in onActivityCreated
 * and unregistered in onDestroyView. fewMembers is true for a single active light or a group of at
 * most four members, and it lets onColorChanged pick shorter refresh delays by brightness.
 * screenState decides whether back leaves the screen or pops the timer screen.
 */
package com.dalvolix.android.lupiled.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dalvolix.android.lupiled.LupiGroupService;
import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.util.ColorAction;
import com.dalvolix.libandroid.manager.DeviceSource;
import com.dalvolix.libandroid.pairing.PairInfoFragment;
import com.dalvolix.libandroid.widget.ColorChangeListener;
import com.dalvolix.libandroid.widget.HsvColorPicker;
import com.dalvolix.loader.ConfigNode;
import com.dalvolix.loader.ConfigStore;
import com.dalvolix.loader.SessionManager;

public final class RgbwFragment
	extends PairInfoFragment
	implements ColorChangeListener {

	/**
	 * Debug switch for this fragment.
	 */
	static boolean debugEnabled = false;

	private String previousTitle;
	String pairInfo;
	Button scheduleButton;
	SessionManager lupiMgr;
	HsvColorPicker colorPicker;
	boolean userChangedColor;
	ProgressBar progressBar;
	/**
	 * Screen states read by handleBackPress. Any other value there asks for exit confirmation.
	 */
	static final int RGBW_SCREEN = 1000;
	static final int TIMER_SCREEN = 1001;
	ColorAction colorAction = new ColorAction();
	int screenState = RGBW_SCREEN;
	/**
	 * Filled in onCreateView with views c0 to c9, looked up by resource name.
	 */
	private ImageButton[] colorButtons = new ImageButton[10];
	ConfigStore groupManager;
	/**
	 * Created when the fragment object is constructed, so it is bound to that thread's looper.
	 */
	Handler handler = new Handler();
	AlertDialog retryDialog;
	private boolean fewMembers;
	/**
	 * Starts at 500 ms. onColorChanged lowers it for small groups.
	 */
	int refreshDelay = 500;
	boolean pending;
	boolean active;

	/**
	 * The text colour inverts each channel, e.g. red (255,0,0) gives cyan text (0,255,255). The
	 * background resource is reset first because the c9 case installs a different drawable. mutate
	 * keeps the recolouring from reaching other views that share the drawable. The cast requires
	 * rect_shape_white to be a GradientDrawable.
	 */
	void showColor(int argb) {
		scheduleButton.setBackgroundResource(R.drawable.rect_shape_white);
		scheduleButton.setTextColor(Color.rgb(255 - Color.red(argb),
			255 - Color.green(argb),
			255 - Color.blue(argb)));
		GradientDrawable drawable =
			(GradientDrawable) scheduleButton.getBackground().mutate();
		drawable.setColor(argb);
		drawable.invalidateSelf();
	}

	// Applies the preset color of the tapped color button
	void selectPresetColor(int viewId, int mode) {
		// This is set before the switch, so even an unknown id that returns early still marks a
		// user change.
		userChangedColor = true;
		int color;
		switch (viewId) {
			case R.id.c0 : {
				color = ContextCompat.getColor(getActivity(), R.color.red);
				break;
			}
			case R.id.c1 : {
				color = ContextCompat.getColor(getActivity(), R.color.green);
				break;
			}
			case R.id.c2 : {
				color = ContextCompat.getColor(getActivity(), R.color.blue);
				break;
			}
			case R.id.c3 : {
				color = ContextCompat.getColor(getActivity(), R.color.white);
				break;
			}
			case R.id.c4 : {
				color = ContextCompat.getColor(getActivity(), R.color.black);
				break;
			}
			case R.id.c5 : {
				color = ContextCompat.getColor(getActivity(), R.color.aqua);
				break;
			}
			case R.id.c6 : {
				color = ContextCompat.getColor(getActivity(), R.color.fuchsia);
				break;
			}
			case R.id.c7 : {
				color = ContextCompat.getColor(getActivity(), R.color.yellow);
				break;
			}
			case R.id.c8 : {
				color = ContextCompat.getColor(getActivity(), R.color.teal);
				break;
			}
			case R.id.c9 : {
				// c9 sets a colour cycle in the given mode and shows a multicolour background
				// instead of a solid swatch.
				colorAction.setColorCycle(mode);
				scheduleButton.setBackgroundResource(R.drawable.rect_shape_rgb);
				return;
			}
			default : {
				return;
			}
		}
		// The preset cases reach here. Only they store a colour with the mode.
		colorAction.setColor(color, mode);
		showColor(color);
	}

	@Override
	public final void onColorChanged(float hue, float saturation, float value) {
		// Ignores picker events once onDestroy has cleared the session manager.
		if (lupiMgr == null) {
			return;
		}
		colorAction.setHsv(hue, saturation, value, -1);
		showColor(Color.HSVToColor(new float[] {
			hue, saturation, value
		}));
		if (!fewMembers) {
			refreshDelay = 500;
		}
		else {
			// Use faster update for small number of bulbs
			int percent = (int) (100 * value / 25);
			switch (percent) {
				case 0 : {
					refreshDelay = 600;
					break;
				}
				case 1 : {
					refreshDelay = 300;
					break;
				}
				default : {
					refreshDelay = 200;
					break;
				}
			}
		}
		userChangedColor = true;
	}

	@Override
	public final boolean handleBackPress() {
		// From the timer screen, back pops it and returns to the colour screen instead of leaving.
		switch (screenState) {
			case RGBW_SCREEN : {
				submitPairInfo();
				break;
			}
			case TIMER_SCREEN : {
				getFragmentManager().popBackStack();
				screenState = RGBW_SCREEN;
				break;
			}
			default : {
				AlertDialog exitDialog = new AlertDialog.Builder(getActivity()).create();
				exitDialog.setTitle(R.string.lla_dialog_title_confirm);
				exitDialog.setMessage(getText(R.string.lla_dialog_message_exit_accessory));
				exitDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getText(android.R.string.yes),
					new CancelClickListener(this));
				exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getText(android.R.string.no),
					new NoOpDialogClickListener(this));
				exitDialog.show();
			}
		}
		return true;
	}

	private final BroadcastReceiver retryReceiver = new RgbwRetryJobsReceiver(this);

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// colorPicker was set in onCreateView, which runs first. Syncing its starting colour keeps
		// colorAction and the swatch matching the picker before any event.
		final float[] hsbArr = colorPicker.getColor();
		colorAction.setHsv(hsbArr[0], hsbArr[1], hsbArr[2], -1);
		int bgColor =
			Color.HSVToColor(new float[] {
				hsbArr[0], hsbArr[1], hsbArr[2]
			});
		showColor(bgColor);

		// Register for retry-jobs broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction("LUPI_RETRYJOBS");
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
			inflater.inflate(R.layout.fragment_rgbw, container, false);

		colorPicker =
			(HsvColorPicker) baseView.findViewById(R.id.hsvpicker_view);

		scheduleButton =
			(Button) baseView.findViewById(R.id.btn_schedule);

		progressBar =
			(ProgressBar) baseView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		View.OnLongClickListener quickListener =
			new QuickTimerLongClickListener(this);

		final ClearTimerClickListener clearListener = new ClearTimerClickListener(this);

		// Builds "id.c0" to "id.c9". Splitting on the dot gives {"id", "c0"}, then
		// getIdentifier("c0", "id", package). Any other part count yields 0.
		for (int i = 0; i < colorButtons.length; i++) {
			String id = "id.c" + i;
			String[] parts = id.split("\\.");
			final int resId =
				0 == parts.length
					? 0
					: 2 == parts.length
						? getResources().getIdentifier(parts[1],
							parts[0],
							getActivity().getPackageName())
						: 0;
			colorButtons[i] = (ImageButton) baseView.findViewById(resId);
			// All ten buttons share the same two listener instances.
			colorButtons[i].setOnClickListener(clearListener);
			colorButtons[i].setOnLongClickListener(quickListener);
		}

		previousTitle = getActivity().getTitle().toString();
		groupManager = ((DeviceSource) getActivity()).getInfo();

		refreshDelay = 500;
		// A single active light counts as few members. Otherwise pairInfo must name a group in
		// groupManager. For example, 4 members sets fewMembers to true and 5 sets it to false.
		if (lupiMgr.isActive(pairInfo)) {
			getActivity().setTitle(lupiMgr.getSession(pairInfo).getName());
			fewMembers = true;
		}
		else {
			ConfigNode section = groupManager.getGroup(pairInfo);
			String[] values = section.getMembers();
			if (values.length <= 4) {
				fewMembers = true;
			}
			else {
				fewMembers = false;
			}
			getActivity().setTitle("Group " + pairInfo.replace("LUPI_GROUP@", ""));
		}
		scheduleButton.setOnClickListener(new ColorActionClickListener(this));

		colorPicker.setListener(this);
		// The first StatusUpdater run comes after 500 ms, because refreshDelay was just reset.
		handler.postDelayed(new StatusUpdater(this), refreshDelay);

		return baseView;
	}

	@Override
	public final void onDestroy() {
		// A null lupiMgr makes onColorChanged ignore any picker events that arrive late.
		lupiMgr = null;
		LupiGroupService.stop(getActivity());
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		getActivity().unregisterReceiver(retryReceiver);
		getActivity().setTitle(previousTitle);
		// Detaching the listener before dropping the picker stops callbacks into this fragment
		// after its view is gone.
		colorPicker.setListener(null);
		colorPicker = null;
		super.onDestroyView();
	}
}
