/*
 * Turns request types and argument bundles into device jobs, and installs ErrorQueue as the job
 * manager. Type 1 gives a volume job and type 2 a dim and temperature job. Type 6 gives a packed
 * color job for xmas36 protocols. Types 7 and 8 give color jobs for e27.rgbw protocols. Every
 * other combination gives null. Retry notices are posted through the handler, and failed keys are
 * passed back to the queue.
 */
package com.dalvolix.android.lupiled;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.dalvolix.android.lupiled.util.ColorAction;
import com.dalvolix.android.lupiled.util.Job;
import com.dalvolix.android.lupiled.util.JobQueue;
import com.dalvolix.loader.SessionManager;

public abstract class LupiActivity extends LupiJobService {
	
	protected final String className = getClass().getSimpleName();
	/**
	 * The Handler is bound to the looper of the thread that constructs this object.
	 * scheduleRetryNotice and ErrorQueue post to it.
	 */
	Handler handler = new Handler();

	public LupiActivity() {
	}

	@Override
	protected final Job createJob(int type, String key, Bundle args) {
		// The session is looked up for every type, before the type is checked.
		String protocol = lupiMgr.getSession(key).getProtocol();
		
		if (type == 1) {
			return new VolumeJob(this, key, type, args, key);
		} else if (type == 2) {
			return new DimTempJob(this, key, type, args, key);
		} else if (type == 6) {
			// A protocol outside this group falls through to the final null.
			if (isMemberOf(protocol, "com.dalvolix.lupiled.xmas36")) {
				return new ColorJob(this, key, type, args, key);
			}
		} else if (type == 7) {
			if (isMemberOf(protocol, "com.dalvolix.lupiled.e27.rgbw")) {
				// The default of -1 tells ColorSetJob and ColorShiftJob to skip their schedule.
				int delay = args.getInt("K_DURATION", -1);
				ColorAction.Type srctype = (ColorAction.Type)args.getSerializable("K_TYPE");
				int red = 0;
				int green = 0;
				int blue = 0;
				float hue = 0f;
				float sat = 0f;
				float val = 0f;
				// A missing K_TYPE leaves srctype null, and switching on a null enum throws
				// NullPointerException.
				switch (srctype) {
					case RGB:
						red = args.getInt("K_RED");
						green = args.getInt("K_GREEN");
						blue = args.getInt("K_BLUE");
						float [] comps = new float[3];
						// Only saturation and value are kept from the 0 to 255 channels, and the
						// hue is dropped. The saturation here is not snapped.
						Color.RGBToHSV(red, green, blue, comps);
						sat = comps[1];
						val = comps[2];
						break;

					case HSV:
						hue = args.getFloat("K_HUE");
						sat = args.getFloat("K_SAT");
						val = args.getFloat("K_VAL");
						// Saturation below 0.1 snaps to 0 and above 0.8 snaps to 1.
						if (sat < 0.1f) {
							sat = 0f;
						} else if (sat > 0.8f) {
							sat = 1f;
						} // endif
						// Value is forced to 1 so the channels carry only hue and saturation.
						// Brightness is applied later from val.
						int color = Color.HSVToColor(new float[]{hue, sat, 1f});
						red = Color.red(color);
						green = Color.green(color);
						blue = Color.blue(color);
						break;
						
					case COLOR_SHIFT:
						return new ColorShiftJob(this, key, type, delay);
						
					default:
						return new NoOpJob(this, key, type);
				}
				if (val < 0f) {
					val = 0f;
				} else if (val > 1f) {
					val = 1f;
				} // endif
				// Low saturation is shown with the white channel only
				int rv, gv, bv;
				int wv;
				// Values are scaled to 0 to 100. Grey-ish colors use white only, so a val of 0.5
				// gives wv 50. Otherwise the RGB share is split by channel ratio, and blue takes
				// the remainder. For red 255, green 128, blue 0 at a val of 1: rv is 66, gv is 33
				// and bv is 1. A saturation of 0.1 or more implies some channel is above 0, so the
				// sum is never zero.
				if (sat < 0.1f) { 
					rv = gv = bv = 0;
					wv = (int)(val * 100f);
				} else {
					wv = 0;
					rv = (int)(100f * red / (red + green + blue) * val);
					gv = (int)(100f * green / (red + green + blue) * val);
					bv = (int)(val * 100f - rv - gv);
				} // endif
				return new ColorSetJob(this, key, type, rv, gv, bv, wv, delay);
			} // endif
		} else if (type == 8) {
			if (isMemberOf(protocol, "com.dalvolix.lupiled.e27.rgbw")) {
				// Bundle.getInt gives 0 for absent keys. K_TIMES becomes the repeat count, and
				// K_FIRST, K_ON and K_OFF become the first, on and off times.
				int fadeTime = args.getInt("K_FIRST");
				int duration = args.getInt("K_ON");
				int delay = args.getInt("K_OFF");
				int level = args.getInt("K_TIMES");
				ColorAction.Type srctype = (ColorAction.Type)args.getSerializable("K_TYPE");
				int red = 0;
				int green = 0;
				int blue = 0;
				float hue = 0f;
				float sat = 0f;
				float val = 0f;
				switch (srctype) {
					case RGB:
						red = args.getInt("K_RED");
						green = args.getInt("K_GREEN");
						blue = args.getInt("K_BLUE");
						float [] comps = new float[3];
						Color.RGBToHSV(red, green, blue, comps);
						sat = comps[1];
						val = comps[2];
						break;

					case HSV:
						hue = args.getFloat("K_HUE");
						sat = args.getFloat("K_SAT");
						val = args.getFloat("K_VAL");
						if (sat < 0.1f) {
							sat = 0f;
						} else if (sat > 0.8f) {
							sat = 1f;
						} // endif
						int color = Color.HSVToColor(new float[]{hue, sat, 1f});
						red = Color.red(color);
						green = Color.green(color);
						blue = Color.blue(color);
						break;
						
					case COLOR_SHIFT:
						// In type 8, color shift maps to ColorDelayJob, and unknown types map to
						// EmptyJob rather than NoOpJob.
						return new ColorDelayJob(this, key, type, level, fadeTime, duration, delay);
						
					default:
						return new EmptyJob(this, key, type);
				}
				if (val < 0f) {
					val = 0f;
				} else if (val > 1f) {
					val = 1f;
				} // endif
				// Low saturation is shown with the white channel only
				int rv, gv, bv;
				int wv;
				if (sat < 0.1f) { 
					rv = gv = bv = 0;
					wv = (int)(val * 100f);
				} else {
					wv = 0;
					rv = (int)(100f * red / (red + green + blue) * val);
					gv = (int)(100f * green / (red + green + blue) * val);
					bv = (int)(val * 100f - rv - gv);
				} // endif
				return new ColorFlashJob(this, key, type, level, rv, gv, bv, wv, fadeTime, duration, delay);
			}
		} // endif
		// Null is returned for unlisted types and for types 6 to 8 when the protocol does not
		// match.
		return null;
	}

	@Override
	protected JobQueue createJobManager(SessionManager mgr) {
		// The queue must be an ErrorQueue, because retryFailedJobs and RetryNotifier cast
		// jobManager to it.
		return new ErrorQueue(this, mgr);
	}

	/**
	 * ErrorQueue calls this from onIdle while holding its lock. The notifier itself runs later on
	 * the handler's thread.
	 */
	final void scheduleRetryNotice() {
		handler.post(new RetryNotifier(this));
	}

	@Override
	protected final void retryFailedJobs(String[] keys) {
		ErrorQueue queue = (ErrorQueue)jobManager;
		queue.retryJobs(keys);
	}
}
