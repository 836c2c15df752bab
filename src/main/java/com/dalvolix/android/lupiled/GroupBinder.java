/*
 * Binder returned by LupiJobService.onBind, giving bound clients a ConfigStore view of the
 * service. Groups are created, looked up and removed in the service's groups map, synchronizing on
 * that map, while job-queue status and product lookups are passed on to the service. Changes set
 * dirty, and saveGroupsIfDirty, called from the service's onDestroy, writes the groups file only
 * when that flag is set.
 */
package com.dalvolix.android.lupiled;

import android.graphics.BitmapFactory;
import android.os.Binder;

import com.dalvolix.loader.ConfigNode;
import com.dalvolix.loader.ConfigStore;

import java.util.ArrayList;
import java.util.Set;

public final class GroupBinder extends Binder implements ConfigStore {

	// ================================================================================
	// Fields
	// ================================================================================

	boolean dirty;
	private LupiJobService service;

	// ================================================================================
	// Init Methods
	// ================================================================================

	protected GroupBinder(final LupiJobService service) {
		super();
		this.service = service;
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final boolean isBusy() {
		return service.jobManager.isBusy();
	}

	@Override
	public final String createGroup(String name, String protocol) {
		// A name already in use returns null and leaves the existing group untouched; otherwise
		// "Desk" is stored and returned as "LUPI_GROUP@Desk".
		final String id = "LUPI_GROUP@" + name;
		synchronized (service.groups) {
			if (!service.groups.containsKey(id)) {
				// New groups start with no members and the default group icon.
				final DeviceGroup group = new DeviceGroup(service, name, protocol, new ArrayList<String>(), BitmapFactory.decodeResource(service.getResources(), R.drawable.group));
				service.groups.put(id, group);
				dirty = true;
				return id;
			}
			else {
				return null;
			}
		}
	}

	@Override
	public final boolean isGroupKey(String id) {
		// Tests only the key prefix, not whether the group exists; containsGroup checks existence.
		return id != null && id.startsWith("LUPI_GROUP@");
	}

	@Override
	public final boolean isIdle() {
		return service.jobManager.isIdle();
	}

	@Override
	public final boolean hasGroup(String key) {
		synchronized (service.groups) {
			// Unlike containsGroup, this takes a bare group name and adds the prefix itself.
			return (service.groups.containsKey("LUPI_GROUP@" + key));
		}
	}

	@Override
	public final boolean isMemberOf(String protocol, String productId) {
		return service.isMemberOf(protocol, productId);
	}

	@Override
	public final Set getGroupKeys() {
		synchronized (service.groups) {
			// Returns the HashMap's live key view, so the lock covers only fetching it; iterating
			// it later is not under this lock and sees later changes.
			return service.groups.keySet();
		}
	}

	@Override
	public final boolean containsGroup(String id) {
		synchronized (service.groups) {
			// Keys without the prefix answer false without a map lookup; a null id throws
			// NullPointerException here.
			return id.startsWith("LUPI_GROUP@") ? service.groups.containsKey(id) : false;
		}
	}

	protected final void saveGroupsIfDirty() {
		if (dirty) {
			service.saveGroups(service.getGroupsFile());
		}
	}

	@Override
	public final boolean removeGroup(String key) {
		synchronized (service.groups) {
			// remove returns the removed group, so a non-null result means the key was present,
			// and only then is dirty set.
			if (service.groups.remove(key) != null) {
				dirty = true;
				return true;
			}
			else {
				return false;
			}
		}
	}

	@Override
	public final Set getProductIds() {
		return service.getProductIds();
	}

	@Override
	public final ConfigNode getGroup(final String id) {
		synchronized (service.groups) {
			return (ConfigNode) service.groups.get(id);
		}
	}

	@Override
	public final String getProductId(final String id) {
		return service.getProductId(id);
	}

	@Override
	public final String getProductLabel(final String id) {
		return service.getProductLabel(id);
	}

	@Override
	public final String getProductName(final String id) {
		return service.getProductName(id);
	}

}
