/*
 * Rebuilds the member list each time a model is picked. It clears all checks and rows, lists every
 * present session whose protocol belongs to the chosen model, and then re-checks those of the
 * edited group's members that appear in the list.
 */
package com.dalvolix.android.lupiled;

import android.view.View;
import android.widget.AdapterView;

import com.dalvolix.util.DebugLog;

import java.util.List;

final class GroupSpinnerListener
	implements AdapterView.OnItemSelectedListener {

	private GroupEditFragment fragment;

	GroupSpinnerListener(GroupEditFragment ref) {
		fragment = ref;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {

		LupiEntry entry =
			(LupiEntry) fragment.modelSpinner.getItemAtPosition(position);
		fragment.memberList.clearChoices();
		fragment.memberAdapter.clear();

		final List<String> devicePairs = fragment.lupiMgr.getSessions();

		for (String pairInfo : devicePairs) {
			if (fragment.registry.isMemberOf(fragment.lupiMgr.getSession(pairInfo).getProtocol(), entry.key)) {
				fragment.memberAdapter.add(pairInfo);
				// Sorting after each add keeps the list ordered by NameComparator at every step.
				// The final order is the same as one sort after the loop.
				fragment.memberAdapter.sort(new NameComparator(fragment));
			}
		}

		if (fragment.currentGroup != null) {
			// Set old checks
			for (String deviceId : fragment.currentGroup.getMembers()) {
				// getPosition gives -1 for a member that is not among the present sessions. Such
				// members stay unchecked and are only logged when debugging is on.
				int index = fragment.memberAdapter.getPosition(deviceId);
				if (index >= 0 && index < fragment.memberAdapter.getCount()) {
					fragment.memberList.setItemChecked(index, true);
				}
				else {
					if (GroupEditFragment.debugEnabled) {
						DebugLog.log(fragment.logTag, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					}
				}
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
