/*
 * Lets a connection object ask to be bound to, or unbound from, the service.
 */
package com.dalvolix.libandroid.manager;

import android.content.ServiceConnection;

public abstract interface ConnectionRegistry {
	public abstract boolean bind(ServiceConnection conn);

	public abstract void unbind(ServiceConnection conn);
}
