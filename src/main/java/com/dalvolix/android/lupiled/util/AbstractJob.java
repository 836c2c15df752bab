package com.dalvolix.android.lupiled.util;

/**
 * Base of the jobs: keeps the light's key and the function id the job was made for.
 */
public abstract class AbstractJob implements Job {

	private final String key;
	/**
	 * Protected so subclasses can pick their commands by it; the key stays behind getKey.
	 */
	protected final int type;

	protected AbstractJob(String key, int type) {
		this.key = key;
		this.type = type;
	}

	@Override
	public final String getKey() {
		return key;
	}

}
