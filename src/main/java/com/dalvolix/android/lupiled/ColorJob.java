/*
 * Job that sends one ARGB color, read once from the K_COLOR int argument, to the LED line of a
 * connection.
 */
package com.dalvolix.android.lupiled;

import android.graphics.Color;
import android.os.Bundle;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class ColorJob extends AbstractJob {
	
	private Bundle args;
	private int color;

	ColorJob(LupiActivity activity, String key, int type, Bundle args, String sessionKey) {
		super(key, type);
		this.args = args;
		// When K_COLOR is absent the color is 0, so all three channels go out as 0. For example,
		// 0xFF8040 becomes channels 15, 8 and 4 after the shift in execute.
		color = args.getInt("K_COLOR", 0);
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;

		// Each channel is sent with its upper four bits only
		conn.getLink().setLedLineCtrl(0, 0, 62, -1, (byte)(Color.red(color) >> 4),
				(byte)(Color.green(color) >> 4), (byte)(Color.blue(color) >> 4));
	}

}
