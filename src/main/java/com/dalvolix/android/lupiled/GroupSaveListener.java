/*
 * Save-button handler for GroupEditFragment. If the trimmed name is unchanged from the edited
 * group, it updates that group's model and members in place. Otherwise it treats the name as a new
 * group: it rejects names already in the registry and an empty model, creates the group with the
 * checked members, and removes the old group if one was being edited. Every validation failure
 * shows a toast and stays on the screen. A completed save leaves through the back action.
 */
package com.dalvolix.android.lupiled;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.dalvolix.loader.ConfigNode;

import java.util.ArrayList;
import java.util.List;

final class GroupSaveListener
	implements View.OnClickListener {

	private GroupEditFragment fragment;

	GroupSaveListener(GroupEditFragment ref) {
		fragment = ref;
	}

	@Override
	public final void onClick(View v) {
		// Trimming makes a whitespace-only name count as empty.
		final String groupName = fragment.nameText.getText().toString().trim();
		if (groupName.isEmpty()) {
			// Warn empty fields
			Toast toast =
				Toast.makeText(fragment.getActivity(),
					"Group name is empty",
					Toast.LENGTH_LONG);
			toast.show();
		}
		else {
			// Same name as the edited group means an in-place update. A changed name is handled as
			// a rename, by create-then-remove below.
			if (fragment.currentGroup != null
				&& groupName.equals(fragment.currentGroup.getName())) {
				final LupiEntry item =
					(LupiEntry) fragment.modelSpinner
						.getSelectedItem();
				SparseBooleanArray checked =
					fragment.memberList.getCheckedItemPositions();
				List<String> selectedMembers = new ArrayList<String>();
				// The array can hold false entries for positions that were unchecked, so only
				// entries with a true value are kept. Each key is an adapter position.
				for (int i = 0; i < checked.size(); i++) {
					int key = checked.keyAt(i);
					if (checked.valueAt(i) && key != -1) {
						selectedMembers.add(fragment.memberAdapter.getItem(key));
					}
				}
				// Update existing group
				ConfigNode group =
					fragment.registry.getGroup(fragment.currentGroup.getKey());
				group.setProtocol(item.key);
				group.setMembers(selectedMembers);
			}
			else {
				// Add new group
				// Make sure group does not already exist
				if (fragment.registry.hasGroup(groupName)) {
					Toast toast =
						Toast.makeText(fragment.getActivity(),
							"Group name exists",
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				final LupiEntry item =
					(LupiEntry) fragment.modelSpinner
						.getSelectedItem();
				// No present light offers a model, so there is none to save the group with.
				if (item == null) {
					Toast toast =
						Toast.makeText(fragment.getActivity(),
							"Group model is empty",
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				// A null key skips member assignment. The removal and exit below still run.
				final String groupKey =
					fragment.registry.createGroup(groupName, item.key);

				if (groupKey != null) {
					SparseBooleanArray checked =
						fragment.memberList.getCheckedItemPositions();
					List<String> selectedMembers = new ArrayList<String>();
					for (int i = 0; i < checked.size(); i++) {
						int key = checked.keyAt(i);
						if (checked.valueAt(i) && key != -1) {
							selectedMembers.add(fragment.memberAdapter.getItem(key));
						}
					}
					ConfigNode group = fragment.registry.getGroup(groupKey);
					group.setMembers(selectedMembers);
				}
				// A rename creates the group under the new name first, then deletes the old key.
				// Only the members checked on screen are carried over.
				if (fragment.currentGroup != null) {
					// Remove old group
					fragment.registry.removeGroup(fragment.currentGroup.getKey());
				}
			}

			// Reached after every successful save path and closes the edit screen.
			fragment.getActivity().onBackPressed();
		}
	}
}
