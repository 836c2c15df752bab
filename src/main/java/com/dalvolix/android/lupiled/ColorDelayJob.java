/*
 * Job that reprograms schedule slot 0 on a connection from four stored timing values. When run, it
 * enables the global key switch, stops slot 0, sets the slot's parameters with the stored repeat
 * count, and starts the slot with the first, on and off times.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class ColorDelayJob extends AbstractJob {
	
	private int repeatCount;
	private int firstTime;
	private int onTime;
	private int offTime;

	ColorDelayJob(LupiActivity activity, String key, int type,
			int repeatVal, int firstVal, int onVal, int offVal) {
		super(key, type);
		repeatCount = repeatVal;
		firstTime = firstVal;
		onTime = onVal;
		offTime = offVal;
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;
		conn.getLink().setKeyGlobalSwitch(true);
		// The slot is stopped before its parameters are set and before it is started again. Each
		// call names slot 0.
		conn.getLink().scheduleOff(0);
		conn.getLink().setScheduleParam(0, repeatCount, 1009, 0);
		conn.getLink().scheduleGo(0, firstTime, onTime, offTime);
	}

}
