/*
 * Job that sets the level of light channel 1, clamped to 0 to 100 when built, and then picks
 * setLedOn or setLedOff depending on whether that level is 0.
 */
package com.dalvolix.android.lupiled;

import android.os.Bundle;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class VolumeJob extends AbstractJob {

	private Bundle args;
	private int volume;

	VolumeJob(LupiActivity activity, String key, int type, Bundle args, String sessionKey) {
		super(key, type);
		this.args = args;
		// An absent K_VOL gives 0, and 150 becomes 100.
		volume = Math.max(Math.min(100, args.getInt("K_VOL", 0)), 0);
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;
		conn.getLink().setLightLevel(1, volume);

		// A level of 0 chooses setLedOn, and any other level chooses setLedOff. The level itself
		// is always sent first.
		if (volume == 0) {
			conn.getLink().setLedOn(0, 0, 0);
		} else {
			conn.getLink().setLedOff(0);
		}
	}

}
