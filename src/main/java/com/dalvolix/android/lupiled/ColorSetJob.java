/*
 * Job that sets an RGBW bulb to fixed channel levels and can add a one-shot schedule. It sets the
 * white level and the RGB line in an order that depends on the color. If the delay is 0 or more,
 * it programs slot 0 to fire once after that delay. In every case it ends with instruction 1010 on
 * channel 0.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.android.lupiled.util.AbstractJob;
import com.dalvolix.cache.Marker;
import com.dalvolix.lupicgi.Connection;

final class ColorSetJob extends AbstractJob {

	private int redLevel;
	private int greenLevel;
	private int blueLevel;
	private int whiteLevel;
	private int delay;

	ColorSetJob(LupiActivity activity, String key, int type,
			int redVal, int greenVal, int blueVal, int whiteVal, int delayVal) {
		super(key, type);
		redLevel = redVal;
		greenLevel = greenVal;
		blueLevel = blueVal;
		whiteLevel = whiteVal;
		delay = delayVal;
	}

	@Override
	public final void execute(Marker marker) {
		Connection conn = (Connection)marker;

		// When the color is pure white the RGB line is zeroed first and the white level follows.
		// Otherwise white is set first and the color comes last.
		if (redLevel == 0 && greenLevel == 0 && blueLevel == 0) {	// White
			conn.getLink().setLedLineCtrl(0, 0, 0, 100, redLevel, greenLevel, blueLevel);
			conn.getLink().setLightLevel(4, whiteLevel);
		} else {
			conn.getLink().setLightLevel(4, whiteLevel);
			conn.getLink().setLedLineCtrl(0, 0, 0, 100, redLevel, greenLevel, blueLevel);
		}
		// A delay of -1, the default LupiActivity uses when K_DURATION is missing, skips the
		// schedule. Slot 0 is then set to repeat once with all other parameters 0.
		if (delay >= 0) {
			conn.getLink().setKeyGlobalSwitch(true);
			conn.getLink().scheduleOff(0);
			conn.getLink().setScheduleParam(0, 1, 0, 0, 0, 0, 0);
			conn.getLink().scheduleGo(0, delay, 0, 1);
		}
		// This runs after the levels and any schedule, whatever the delay.
		conn.getLink().playInst(0, 1010);
	}

}
