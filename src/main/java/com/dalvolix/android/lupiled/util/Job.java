package com.dalvolix.android.lupiled.util;

import com.dalvolix.cache.Marker;

/**
 * One piece of work for one light, run by a JobQueue on the marker of that light's session.
 */
public interface Job {

	/**
	 * The session key (pair info) of the light the job is for.
	 */
	String getKey();

	/**
	 * Sends the job's commands; the marker is the light's lupicgi.Connection. A light that fails
	 * answers with the protocol's CacheException.
	 */
	void execute(Marker marker);

}
