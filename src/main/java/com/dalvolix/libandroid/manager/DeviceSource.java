/*
 * Exposes a ConfigStore to callers through getInfo.
 */
package com.dalvolix.libandroid.manager;

import com.dalvolix.loader.ConfigStore;

public abstract interface DeviceSource {
	public abstract ConfigStore getInfo();
}
