/*
 * Device list fragment that opens GroupEditFragment for an item, fills the context and options
 * menus from resources, and routes menu picks. Item taps are forwarded. The context menu deletes
 * or edits an entry only when a data manager is present. The options menu starts scanning or opens
 * the new group editor, and everything else goes to the superclass.
 */
package com.dalvolix.android.lupiled;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public final class LupiListFragment extends DeviceListFragment {
	
	private boolean debugEnabled = false;

	public LupiListFragment() {
	}

	@Override
	protected final Fragment createFragment(int index, Bundle args) {
		// The container id is added to the caller's bundle, and the same GroupEditFragment type is
		// made for every index.
		args.putInt("LupiMgrFragmentBase_key_container", R.id.container);
		Fragment fragment = new GroupEditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected final void populateContextMenu(ContextMenu lm) {
		Activity anchor = getActivity();
		
		// Get the menu in the project resource
		MenuInflater inflater = anchor.getMenuInflater();
		// The entries are inflated straight into the menu passed in.
		inflater.inflate(R.menu.menu_lupilist_contextmenu, lm);
	}

	@Override
	protected final boolean onItemSelected(String name) {
		forwardItemSelected(name);
		// Every selection is forwarded and reported as handled.
		return true;
	}

	@Override
	protected final boolean onItemMenuSelected(String name, MenuItem mi) {
		// Without a data manager no entry is handled, and false is returned.
		if (getDataManager() != null) {
			if (mi.getItemId() == R.id.menu_lupilist_delete) {
				removeFromManager(name);
				return true;
			} else if (mi.getItemId() == R.id.menu_lupilist_edit) {
				forwardItemEdit(name);
				return true;
			} // endif
		} // endif
		return false;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Get the menu resources for the activity
		inflater.inflate(R.menu.menu_lupilist, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem mi) {
		int id = mi.getItemId();
		if (id == R.id.action_scanning) {
			// When startScanning returns false, the item falls through to the superclass handler.
			if (getConnectionHandle().startScanning()) {
				return true;
			}
		} else if (id == R.id.action_newgroup) {
			showNewGroupEditor();
			return true;
		}
		// Unknown items also reach the superclass here.
		return super.onOptionsItemSelected(mi);
	}
	
	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		// Only the superclass behaviour applies here.
		super.onPrepareOptionsMenu(menu);
	}

}
