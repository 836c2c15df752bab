/*
 * Screen for creating or editing a group of lights, keyed by the pair-info string from the
 * fragment arguments. onCreate reads that key and the session manager. onCreateView inflates the
 * layout, sets the title, binds the views, takes the registry from the host activity and then
 * calls setupMembers to fill the model spinner and attach the listeners. GroupSpinnerListener and
 * GroupSaveListener read and write the package-private fields directly. The spinner listener
 * refills memberList for the chosen model, and the save listener turns its checked rows into group
 * members. The title saved on view creation is restored in onDestroyView.
 */
package com.dalvolix.android.lupiled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvolix.libandroid.manager.DeviceSource;
import com.dalvolix.libandroid.pairing.LupiBaseFragment;
import com.dalvolix.loader.ConfigNode;
import com.dalvolix.loader.ConfigStore;
import com.dalvolix.loader.SessionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GroupEditFragment extends LupiBaseFragment {

	/**
	 * Gates the debug logging done in GroupSpinnerListener.
	 */
	static boolean debugEnabled = false;

	private Button okButton;
	private String pairInfo;
	ListView memberList;
	Spinner modelSpinner;
	TextView nameText;
	private String previousTitle;
	LupiListAdapter memberAdapter;
	ConfigStore registry;
	SessionManager lupiMgr;
	ConfigNode currentGroup;

	/**
	 * Needs registry, lupiMgr and every view already assigned, so it must run at the end of
	 * onCreateView.
	 */
	private void setupMembers() {
		this.currentGroup = registry.getGroup(pairInfo);
		memberAdapter = new LupiListAdapter(this, getActivity());
		memberList.setAdapter(memberAdapter);

		// A model is offered only when at least one present session's protocol belongs to it. The
		// inner loop stops at the first match. Example: models A and B with every session in A
		// gives a spinner holding only A.
		final Set<String> deviceGroups = registry.getProductIds();
		final Set<String> matchingGroups = new HashSet<String>();
		final List<String> devicePairs = lupiMgr.getSessions();
		for (String model : deviceGroups) {
			// This loop variable shadows the pairInfo field. The group lookup above is the one
			// that uses the field.
			for (String pairInfo : devicePairs) {
				if (registry.isMemberOf(lupiMgr.getSession(pairInfo).getProtocol(), model)) {
					matchingGroups.add(model);
					break;
				}
			}
		}
		// The edited group's own model is always added, even when no present light matches it, so
		// editing can keep the current model.
		if (currentGroup != null) {
			matchingGroups.add(registry.getProductId(currentGroup.getProtocol()));
		}

		// Make (model, group description) array
		final List<LupiEntry> sortedList = new ArrayList<LupiEntry>();
		// Entries follow HashSet iteration order, so the spinner order is not sorted.
		for (String key : matchingGroups) {
			sortedList.add(new LupiEntry(this, key, registry.getProductLabel(key)));
		}

		final ArrayAdapter<LupiEntry> adapter =
			new ArrayAdapter<LupiEntry>(getActivity(),
				R.layout.spinner_item,
				sortedList);
		modelSpinner.setAdapter(adapter);

		if (currentGroup != null) {
			nameText.setText(currentGroup.getName());
			final String groupName =
				registry.getProductId(currentGroup.getProtocol());
			if (groupName != null) {
				LupiEntry arg = new LupiEntry(this, groupName, registry.getProductLabel(groupName));
				// Lookup depends on LupiEntry equality. When no match is found (-1), the spinner
				// keeps its default first selection.
				int pos = adapter.getPosition(arg);
				if (pos != -1) {
					modelSpinner.setSelection(pos);
				}
			}
		}

		// The member list is filled only by this listener, per selected model.
		modelSpinner.setOnItemSelectedListener(new GroupSpinnerListener(this));

		okButton.setOnClickListener(new GroupSaveListener(this));
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle myArgs = getArguments();

		// A missing key gives a null pairInfo, which onCreateView titles as a new group.
		pairInfo = myArgs.getString("LupiMgrFragmentBase_key_pairinfo");

		lupiMgr = getDataManager();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		View baseView =
			inflater.inflate(R.layout.fragment_editgroup, container, false);

		// Saved so that onDestroyView can put the activity title back.
		previousTitle = getActivity().getTitle().toString();
		if (pairInfo != null && !pairInfo.isEmpty()) {
			// Strips the group prefix for display, e.g. "LUPI_GROUP@Kitchen" becomes "Editing
			// Group Kitchen".
			getActivity().setTitle("Editing Group " + pairInfo.replace("LUPI_GROUP@", ""));
		}
		else {
			getActivity().setTitle("New Group");
		}

		okButton = (Button) baseView.findViewById(R.id.ok_button);
		modelSpinner = (Spinner) baseView.findViewById(R.id.model_spinner);
		nameText = (TextView) baseView.findViewById(R.id.name_text);
		memberList = (ListView) baseView.findViewById(R.id.member_list);
		// Multiple choice lets several members be checked. GroupSaveListener reads them through
		// getCheckedItemPositions.
		memberList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The host activity must implement DeviceSource, or this cast throws ClassCastException.
		// setupMembers needs registry, so this step must come before the call below.
		registry = ((DeviceSource) getActivity()).getInfo();
		setupMembers();

		return baseView;
	}

	@Override
	public final void onDestroy() {
		lupiMgr = null;
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		getActivity().setTitle(previousTitle);
		super.onDestroyView();
	}
}
