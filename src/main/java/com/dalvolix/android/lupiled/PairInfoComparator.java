/*
 * Orders list keys for DeviceListFragment. Group keys come before device keys, then keys within
 * each part are sorted by display name ignoring case, and the key itself breaks ties. Group names
 * come from the fragment's groupManager, and device names come from the SessionManager captured at
 * construction.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.loader.ConfigNode;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;

import java.util.Comparator;

final class PairInfoComparator implements Comparator {

	// ================================================================================
	// Fields
	// ================================================================================

	private DeviceListFragment owner;
	private SessionManager store;

	// ================================================================================
	// Init Methods
	// ================================================================================

	private PairInfoComparator() {
		super();
	}

	PairInfoComparator(final DeviceListFragment owner) {
		this();
		this.owner = owner;
		// The session store is read once here, so the comparator must be created after the
		// fragment's data manager is available.
		store = owner.getDataManager();
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	private String getDisplayName(final String key) {
		if (owner.groupManager != null && owner.groupManager.isGroupKey(key)) {
			final ConfigNode group = owner.groupManager.getGroup(key);
			// A group or session that cannot be found gets an empty name, and so sorts first
			// within its part.
			return (group != null) ? group.getName() : "";
		}
		else {
			final Session info = store.getSession(key);
			return (info != null) ? info.getName() : "";
		}
	}

	private boolean isGroup(final String key) {
		return (owner.groupManager != null && owner.groupManager.isGroupKey(key));
	}

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		final String leftKey = (String) lhs;
		final String rightKey = (String) rhs;

		int ret = 0;
		final boolean leftGroup = isGroup(leftKey);
		final boolean rightGroup = isGroup(rightKey);

		// Group "Zone" against device "Alpha" gives -1 without comparing names.
		if (leftGroup ^ rightGroup) { //Keep groups at front 
			ret = leftGroup ? -1 : 1;
		}

		if (ret == 0) {
			final int sign = 1;

			final String leftText = getDisplayName(leftKey);
			final String rightText = getDisplayName(rightKey);

			// Empty names sort first; two empty names are equal.
			if (leftText.isEmpty()) {
				ret = rightText.isEmpty() ? 0 : -sign;
			}
			else if (rightText.isEmpty()) {
				ret = sign;
			}
			else {
				ret = sign * leftText.compareToIgnoreCase(rightText);
				if (ret == 0) {
					// Two items both named "Lamp" are ordered by key, so different keys compare
					// equal only when they differ just in case.
					ret = sign * leftKey.compareToIgnoreCase(rightKey);
				}
			}
		}
		return ret;
	}

}
