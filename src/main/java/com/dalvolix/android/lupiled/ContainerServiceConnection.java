/*
 * Connects ContainerActivity to the group service binder. A binder that is a GroupBinder is stored
 * as the activity's groupManager, and then postBound is called. Any other binder, or a lost
 * connection, goes to the activity's handleDisconnect.
 */
package com.dalvolix.android.lupiled;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvolix.loader.ConfigStore;

final class ContainerServiceConnection implements ServiceConnection {

	// ================================================================================
	// Fields
	// ================================================================================

	private ContainerActivity activity;

	// ================================================================================
	// Init Methods
	// ================================================================================

	ContainerServiceConnection(final ContainerActivity activity) {
		this.activity = activity;
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
		// The cast to ConfigStore is only reached after the GroupBinder check, and GroupBinder
		// implements ConfigStore, so it cannot fail here.
		if (service instanceof GroupBinder) {
			activity.groupManager = (ConfigStore) service;
			activity.postBound();
		}
		else {
			activity.handleDisconnect();
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		activity.handleDisconnect();
	}
}
