/*
 * Device list that also shows device groups, taken from the ConfigStore of the hosting
 * DeviceSource activity when the view is created. Group keys get their own row layout and sort
 * ahead of devices through PairInfoComparator, while other keys fall through to the base list.
 * Editing or creating a group swaps in the subclass's createFragment result, and state records
 * whether that editor is on screen so back press can pop it.
 */
package com.dalvolix.android.lupiled;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolix.libandroid.manager.DeviceSource;
import com.dalvolix.libandroid.pairing.LupiListFragment;
import com.dalvolix.loader.ConfigNode;
import com.dalvolix.loader.ConfigStore;

import java.util.Comparator;
import java.util.Set;

public abstract class DeviceListFragment extends LupiListFragment {

	private static boolean ready = false;
	// 1000: list shown, 1001: group editor shown
	private int state = 1000;

	ConfigStore groupManager;

	// //////////////////////////////////////////////////////////
	// Base Overrides
	// //////////////////////////////////////////////////////////

	@Override
	protected final View bindRow(final String key, View convertView, final ViewGroup parentView) {

		// Rows that are not groups, and rows drawn before the store is set, use the base class's
		// device row.
		if (groupManager == null || !groupManager.isGroupKey(key)) {
			return super.bindRow(key, convertView, parentView);
		}

		final ConfigNode newValue = groupManager.getGroup(key);
		if (newValue == null) {
			// A group key whose group is no longer in the store gets no row view.
			return null;
		}
		else {
			GroupViewHolder holder = null;
			final LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled view is reused only if it was built for a group row; otherwise a new
			// group row is inflated.
			if (convertView != null && convertView.getTag() instanceof GroupViewHolder) {
				holder = (GroupViewHolder) convertView.getTag();
			}
			else {
				convertView = inflater.inflate(R.layout.lla_fragment_lupilist_iconrow, parentView, false);
				holder = new GroupViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.text);
				holder.addressView = (TextView) convertView.findViewById(R.id.address);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

				// The name's original colour is saved once, so every bind can reset the name to
				// it.
				holder.textColor = holder.nameView.getCurrentTextColor();
				convertView.setTag(holder);
			}

			holder.nameView.setText(newValue.getName());
			holder.addressView.setText(groupManager.getProductName(newValue.getProtocol()));
			holder.iconView.setImageBitmap((Bitmap) newValue.getIcon());
			holder.progressBar.setVisibility(View.GONE);
			holder.nameView.setTextColor(holder.textColor);
		}
		return convertView;
	}

	@Override
	public final boolean handleBackPress() {
		// The base class handles back first. Only when it declines does this either return false
		// while the list is showing, letting the activity handle back, or pop the group editor and
		// return to the list state.
		if (!super.handleBackPress()) {
			switch (state) {
			case 1000:
				return false;

			default:
				getFragmentManager().popBackStack();
				state = 1000;
				break;
			}
		}
		return true;
	}

	protected final void showNewGroupEditor() {
		showGroupEditor("");
	}

	@Override
	protected final void forwardItemEdit(final String key) {
		// Active device keys go to the base device editor, and group keys open the group editor;
		// any other key is ignored.
		if (getDataManager().isActive(key)) {
			super.forwardItemEdit(key);
		}
		else if (groupManager.isGroupKey(key)) {
			showGroupEditor(key);
		}
	}

	protected abstract Fragment createFragment(int state, Bundle arguments);

	@Override
	protected final Comparator createComparator() {
		return new PairInfoComparator(this);
	}

	@Override
	protected final void removeFromManager(final String key) {
		// Groups are dropped from the list and the store here, where removeGroup removes the entry
		// and marks the store dirty.
		if (groupManager.containsGroup(key)) {
			this.removeItem(key);
			groupManager.removeGroup(key);
		}
		else {
			super.removeFromManager(key);
		}
	}

	private void showGroupEditor(final String key) {
		// At most one editor is opened: calls while one is shown are ignored, and state changes
		// only when createFragment returns a fragment.
		if (state == 1000) {
			final Bundle args = new Bundle();
			final Fragment frag = createFragment(1001, args);
			if (frag != null) {
				state = 1001;

				// Directs this fragment to a group to edit or empty for a new group
				args.putString("LupiMgrFragmentBase_key_pairinfo", key);
				// The container id is read from the same freshly built bundle, so it is 0 unless
				// createFragment put "LupiMgrFragmentBase_key_container" into args.
				final int id = args.getInt("LupiMgrFragmentBase_key_container", 0);

				// The transaction is put on the back stack so handleBackPress can remove it with
				// popBackStack.
				getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
						.replace(id, frag, "groupeditor").addToBackStack(null).commit();
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View ll = super.onCreateView(inflater, container, savedInstanceState);

		final DeviceSource source = ((DeviceSource) getActivity());
		// The cast fails unless the hosting activity implements DeviceSource.
		groupManager = source.getInfo();

		final Set sections = groupManager.getGroupKeys();
		// Adds every group key to the list; device keys are left to the base class.
		addItems(sections);
		return ll;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
