/*
 * Job that starts instruction 1009 on channel 0. If the stored duration is 0 or more, it then
 * programs schedule slot 0 to fire once after that duration.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class ColorShiftJob extends AbstractJob {
	
	private int duration;

	ColorShiftJob(LupiActivity activity, String key, int type, int duration) {
		super(key, type);
		this.duration = duration;
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;

		conn.getLink().playInst(0, 1009);
		// LupiActivity passes -1 when K_DURATION is absent, and in that case only the instruction
		// runs.
		if (duration >= 0) {
			conn.getLink().setKeyGlobalSwitch(true);
			conn.getLink().scheduleOff(0);
			conn.getLink().setScheduleParam(0, 1, 0, 0, 0, 0, 0);
			conn.getLink().scheduleGo(0, duration, 0, 1);
		}
	}

}
