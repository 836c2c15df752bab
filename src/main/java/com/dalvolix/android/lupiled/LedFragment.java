/*
 * Control screen for one device or one device group. The activity title becomes the session name
 * for an active device, or "Group" plus the group name otherwise. A 0 to 100 seek bar sends the
 * chosen level through LupiGroupService by way of VolumeSeekListener. Back press submits directly
 * in state 1000, or after a confirmation dialog otherwise, and onDestroy restores the title and
 * stops LupiGroupService.
 */
package com.dalvolix.android.lupiled;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvolix.libandroid.pairing.PairInfoFragment;
import com.dalvolix.loader.SessionManager;

/**
 * Relies on argument "LupiMgrFragmentBase_key_pairinfo" as pairInfo key.
 */
public final class LedFragment extends PairInfoFragment {

	// ================================================================================
	// Fields
	// ================================================================================

	private String originalTitle;
	String pairInfo;
	private SessionManager lupiMgr;
	
	int volume;
	private static boolean ready = false;

	/**
	 * Never changed in the code shown, so back press takes the direct submit path.
	 */
	private int state = 1000;
	private SeekBar volumeBar;
	TextView volumeText;

	// ================================================================================
	// Init Methods
	// ================================================================================

	public LedFragment() {
		super();
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final boolean handleBackPress() {
		switch (state) {
		case 1000:
			this.submitPairInfo();
			break;

		default:
			final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setTitle(R.string.lla_dialog_title_confirm);
			alertDialog.setMessage(getText(R.string.lla_dialog_message_exit_accessory));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(android.R.string.yes), new ExitConfirmListener(this));
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.no), new CancelListener(this));
			alertDialog.show();
			break;
		}
		// True is returned on both paths, so the activity never handles back itself while this
		// fragment is showing.
		return true;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = this.getArguments();
		// Arguments must be set before onCreate runs; without them getArguments is null and this
		// line throws.
		this.pairInfo = args.getString("LupiMgrFragmentBase_key_pairinfo");
		// Taken here, before onCreateView uses it, and cleared in onDestroy.
		this.lupiMgr = this.getDataManager();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View ret = inflater.inflate(R.layout.fragment_led, container, false);
		// Saved before the title changes, so onDestroy can put it back.
		originalTitle = getActivity().getTitle().toString();

		if (lupiMgr.isActive(pairInfo)) {
			getActivity().setTitle(lupiMgr.getSession(pairInfo).getName());
		}
		else {
			// For "LUPI_GROUP@Kitchen" the title becomes "Group Kitchen".
			getActivity().setTitle("Group " + pairInfo.replace("LUPI_GROUP@", ""));
		}

		volumeText = (TextView) ret.findViewById(R.id.volText);

		volumeBar = (SeekBar) ret.findViewById(R.id.volBar);
		volumeBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar));
		// Each time the view is created, the shown level starts at 0%.
		volume = 0;
		volumeText.setText(volume + "%");

		volumeBar.setMax(100);

		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

		return ret;
	}

	@Override
	public final void onDestroy() {
		// Restore the activity title
		getActivity().setTitle(originalTitle);
		lupiMgr = null;

		// Asks LupiGroupService to stop when this screen is destroyed.
		LupiGroupService.stop(getActivity());
		super.onDestroy();
	}
}
