/*
 * Job that sets dimming and color temperature on the LED line. It clamps the arguments into range
 * when it is built, and the power flag decides the order of the on or off call around the level
 * update.
 */
package com.dalvolix.android.lupiled;

import android.os.Bundle;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class DimTempJob extends AbstractJob {

	private Bundle args;
	private int dim;
	private int temp;
	private boolean power;

	DimTempJob(LupiActivity activity, String key, int type, Bundle args, String sessionKey) {
		super(key, type);
		this.args = args;
		// Both values are clamped to 0 to 100, so 150 becomes 100 and -5 becomes 0. The two
		// temperature channels always sum to 100: a temp of 30 sends 30 and 70.
		dim = Math.max(Math.min(100, args.getInt("K_DIM", 0)), 0);
		temp = Math.max(Math.min(100, args.getInt("K_TEMP", 0)), 0);
		power = args.getBoolean("K_POWER", false);
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;

		// With power on and a nonzero dim, the levels are sent before setLedOff. Otherwise
		// setLedOn comes first, so a dim of 0 always takes the second branch.
		if (power && dim > 0) {
			conn.getLink().setLedLineCtrl(0, 0, 0, dim, 0, temp, 100-temp);
			conn.getLink().setLedOff(0);
		} else {
			conn.getLink().setLedOn(0, 0, 0);
			conn.getLink().setLedLineCtrl(0, 0, 0, dim, 0, temp, 100-temp);
		}
	}

}
