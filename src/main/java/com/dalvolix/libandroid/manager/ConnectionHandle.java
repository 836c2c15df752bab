package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.SessionManager;

/**
 * Adds to the binding registry a way to reach the session manager and a readiness check.
 */
public interface ConnectionHandle extends ConnectionRegistry {
	SessionManager getManager();
	
	boolean isReady();
}
