/*
 * A named group of device keys with a protocol and an icon, kept in LupiJobService's groups map
 * under the key from getKey. Both setters mark the owner's GroupBinder dirty, which makes the
 * groups file get rewritten when the service is destroyed.
 */
package com.dalvolix.android.lupiled;

import android.graphics.Bitmap;

import com.dalvolix.loader.ConfigNode;

import java.util.List;

final class DeviceGroup implements ConfigNode {

	// ================================================================================
	// Fields
	// ================================================================================

	private List members;
	private String name;
	private String protocol;
	private Bitmap icon;
	private LupiJobService owner;

	// ================================================================================
	// Init Methods
	// ================================================================================

	public DeviceGroup(LupiJobService owner, String name, String protocol, final List members, final Bitmap icon) {
		this.owner = owner;
		this.name = name;
		this.protocol = protocol;
		this.members = members;
		this.icon = icon;
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	@SuppressWarnings("unchecked")
	public final void setProtocol(String val) {
		protocol = val;
		// Without this flag a protocol change would not by itself cause saveGroupsIfDirty to write
		// the file.
		owner.binder.dirty = true;
	}

	@Override
	public final void setMembers(List values) {
		// The old list is emptied before the new one replaces it, so any other holder of the old
		// list sees it empty.
		members.clear();
		members = values;
		owner.binder.dirty = true;
	}

	@Override
	public final String[] getMembers() {
		// Every member must be a String, or toArray throws ArrayStoreException.
		return (String[]) members.toArray(new String[0]);
	}

	@Override
	public final String getKey() {
		// Uses the same prefix GroupBinder tests for group keys: the name "Kitchen" gives
		// "LUPI_GROUP@Kitchen".
		return "LUPI_GROUP@" + name;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final Object getIcon() {
		return icon;
	}

	@Override
	public final String getProtocol() {
		return protocol;
	}

}
