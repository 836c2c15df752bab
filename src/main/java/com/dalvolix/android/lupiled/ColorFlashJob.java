/*
 * Job that flashes a fixed RGBW color through schedule slot 0 of a connection. It stores a repeat
 * count, four channel levels and three times from its constructor. When run, it enables the global
 * key switch, stops slot 0, loads the levels and repeat count into the slot, and starts it with
 * the first, on and off times.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class ColorFlashJob extends AbstractJob {
	
	private int repeatCount;
	private int redLevel;
	private int greenLevel;
	private int blueLevel;
	private int whiteLevel;
	private int firstTime;
	private int onTime;
	private int offTime;

	/**
	 * The activity passes in levels that LupiActivity has already converted to a 0 to 100 scale,
	 * with the three color levels summing to at most the brightness.
	 */
	ColorFlashJob(LupiActivity activity, String key, int type,
			int repeat, int redVal, int greenVal, int blueVal,
			int whiteVal, int first, int onVal, int offVal) {
		super(key, type);
		repeatCount = repeat;
		redLevel = redVal;
		greenLevel = greenVal;
		blueLevel = blueVal;
		whiteLevel = whiteVal;
		firstTime = first;
		onTime = onVal;
		offTime = offVal;
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;
		
		conn.getLink().setKeyGlobalSwitch(true);
		conn.getLink().scheduleOff(0);
		// The parameters are loaded after the slot is stopped and before the go call that uses the
		// three times.
		conn.getLink().setScheduleParam(0, repeatCount, 100, redLevel, greenLevel, blueLevel, whiteLevel);
		conn.getLink().scheduleGo(0, firstTime, onTime, offTime);
	}

}
