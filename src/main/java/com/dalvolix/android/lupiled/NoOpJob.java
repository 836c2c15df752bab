/*
 * Job whose execute does nothing. LupiActivity returns it for an unrecognised K_TYPE in a type 7
 * request.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;

final class NoOpJob extends AbstractJob {
	
	NoOpJob(LupiActivity activity, String key, int type) {
		super(key, type);
	}

	@Override
	public final void execute(Marker marker) {
		// something is wrong, do nothing
	}

}
