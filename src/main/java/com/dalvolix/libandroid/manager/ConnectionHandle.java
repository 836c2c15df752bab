package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.SessionManager;

/**
 * Adds to the binding registry a way to reach the session manager and to start a scan.
 */
public interface ConnectionHandle extends ConnectionRegistry {
	SessionManager getManager();
	
	boolean startScanning();
}
