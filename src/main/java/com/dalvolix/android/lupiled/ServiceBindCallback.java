/*
 * Connection callback that LupiJobService passes to bind. On a successful bind it stores the
 * SessionManager, builds the job queue and handles commands queued before the bind. On a failed
 * bind or on disposal it stops the service, and on unbind it clears the session manager.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.libandroid.manager.ConnectionRegistry;
import com.dalvolix.libandroid.manager.LupiServiceConnection;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.util.DebugLog;

import java.util.List;

final class ServiceBindCallback extends LupiServiceConnection {

	// ================================================================================
	// Fields
	// ================================================================================

	private LupiJobService service;

	// ================================================================================
	// Init Methods
	// ================================================================================

	ServiceBindCallback(LupiJobService service, final ConnectionRegistry cgitRegistry) {
		super(cgitRegistry);
		this.service = service;
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@SuppressWarnings("unchecked")
	@Override
	protected final void onUnbound() {
		// jobManager is left as it is; only the session reference is dropped.
		service.lupiMgr = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onBound(final SessionManager manager) {
		if (manager != null) {
			service.lupiMgr = manager;
			// The queue must exist before draining, because handleCommand submits to jobManager.
			service.jobManager = service.createJobManager(service.lupiMgr);
			// Locking the list keeps onStartCommand from adding commands or draining them at the
			// same time.
			synchronized (service.pendingCommands) {
				for (final CommandIntent cmd : (List<CommandIntent>) service.pendingCommands) {
					service.handleCommand(cmd);
				}
				service.pendingCommands.clear();
			}
		}
		else {
			DebugLog.log(LupiJobService.TAG, "bind lupimgr failed");
			service.stopSelf();//onDestroy will automatically unbind it.
		}
	}

	@Override
	protected final void onDisposed() {
		onUnbound();
		service.stopSelf();//onDestroy will automatically unbind it.
	}

}
