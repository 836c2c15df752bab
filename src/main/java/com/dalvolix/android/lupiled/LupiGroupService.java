/*
 * Group-level service built on LupiActivity. It answers product lookups through ProductCatalog,
 * keeps its groups in groups.xml under the LupiLedService home directory, and binds to
 * LupiLedService. The static helpers are the client side. Each packs its arguments into an intent
 * addressed to this class and starts it. Stop and retry go out as system commands with KEY_SYSMODE
 * and KEY_SYSCMD; the others go through createIntent with a numeric command code and a parameter
 * bundle.
 */
package com.dalvolix.android.lupiled;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;

import com.dalvolix.android.lupiled.util.ColorAction;
import com.dalvolix.android.lupiled.util.ColorAction.Type;
import com.dalvolix.android.lupiled.util.JobQueue;
import com.dalvolix.loader.SessionManager;

import java.io.File;
import java.util.Set;

public class LupiGroupService extends LupiActivity
{
	@Override
	protected final JobQueue createJobManager(final SessionManager sess)
	{
		// Keeps the base job queue but sets its concurrency to 4.
		final JobQueue groupMgr = super.createJobManager(sess);

		groupMgr.setConcurrency(4);

		return groupMgr;
	}


	@Override
	protected final boolean isMemberOf(final String deviceClass, final String groupItem)
	{
		return ProductCatalog.isMemberOf(deviceClass, groupItem);
	}


	@Override
	public final boolean bind(final ServiceConnection conn)
	{
		return bindService(new Intent(this, LupiLedService.class), conn, Context.BIND_AUTO_CREATE);
	}


	@Override
	public final void unbind(final ServiceConnection conn)
	{
		unbindService(conn);
	}


	@Override
	protected final String getProductId(final String deviceClass)
	{
		return ProductCatalog.getProductId(deviceClass);
	}


	@Override
	protected final String getProductName(final String deviceClass)
	{
		return ProductCatalog.getProductName(deviceClass);
	}


	@Override
	protected final String getProductLabel(final String deviceClass)
	{
		return ProductCatalog.getProductLabel(deviceClass);
	}


	@Override
	protected final Set getProductIds()
	{
		return ProductCatalog.getProductIds();
	}


	@Override
	protected final File getGroupsFile()
	{
		// The path follows whatever home directory LupiLedService resolves, including a manifest
		// override.
		final String dataDirectory = LupiLedService.getHomeDirectoryFor(this);
		final String groupsFileName = "groups.xml";
		return new File(dataDirectory, groupsFileName);
	}


	/**
	 * Delivers CMD_STOP in a start intent, which the service reads from the KEY_SYSMODE and
	 * KEY_SYSCMD extras.
	 */
	public static void stop(final Context ctxt)
	{
		final Intent cmd = new Intent(ctxt, LupiGroupService.class);

		cmd.putExtra("KEY_SYSMODE", true);
		cmd.putExtra("KEY_SYSCMD", "CMD_STOP");

		ctxt.startService(cmd);
	}


	/**
	 * Same system-command path with CMD_ERRJOBRETRY, plus the keys under KEY_KEYS.
	 */
	public static void retryErrorJobs(final Context ctxt, final String[] keyList)
	{
		final Intent cmd = new Intent(ctxt, LupiGroupService.class);

		cmd.putExtra("KEY_SYSMODE", true);
		cmd.putExtra("KEY_SYSCMD", "CMD_ERRJOBRETRY");
		cmd.putExtra("KEY_KEYS", keyList);

		ctxt.startService(cmd);
	}


	/**
	 * Command 6 carries the packed color as one int under K_COLOR, while applyColorAction splits a
	 * color into channels.
	 */
	public static void setColor(final Context ctxt, final String[] keyList, final int colorPacked)
	{
		final Bundle params = new Bundle();

		params.putInt("K_COLOR", colorPacked);

		final Intent intent = createIntent(ctxt, LupiGroupService.class, keyList, 6, params);

		ctxt.startService(intent);
	}


	/**
	 * Command 1; the volume is sent as given, with no range check.
	 */
	public static void setVolume(final Context ctxt, final String[] keys, final int volume)
	{
		final Bundle params = new Bundle();

		params.putInt("K_VOL", volume);

		final Intent intent = createIntent(ctxt, LupiGroupService.class, keys, 1, params);

		ctxt.startService(intent);
	}


	/**
	 * Both levels are clamped to 0..100 before sending; e.g. dimLevel 150 becomes 100 and
	 * tempLevel -5 becomes 0. The power flag travels with them as command 2.
	 */
	public static void setLevels(final Context ctxt, final String[] keys, final int dimLevel, final int tempLevel, final boolean powerOn)
	{
		final int dl = Math.max(Math.min(100, dimLevel), 0);
		final int tl = Math.max(Math.min(100, tempLevel), 0);
		final Bundle params = new Bundle();

		params.putInt("K_DIM", dl);
		params.putInt("K_TEMP", tl);
		params.putBoolean("K_POWER", powerOn);

		final Intent intent = createIntent(ctxt, LupiGroupService.class, keys, 2, params);

		ctxt.startService(intent);
	}


	/**
	 * Sends command 7. K_TYPE always goes in, while K_DURATION goes in only when the color shift
	 * is 0 or more. RGB sends the three channels of the packed color and drops alpha; e.g.
	 * 0xFF336699 gives red 51, green 102, blue 153. HSV sends the three floats, and COLOR_SHIFT
	 * sends no color. Any other type returns without starting the service.
	 */
	public static void applyColorAction(final Context ctxt, final String[] keyList, final ColorAction colorAction)
	{
		final Type type = colorAction.getType();
		final Bundle params = new Bundle();

		params.putSerializable("K_TYPE", colorAction.getType());

		if (colorAction.getColorShift() >= 0) {
			params.putInt("K_DURATION", colorAction.getColorShift());
		}

		switch (type) {
			case RGB: {
				final int rgba = colorAction.getRgb();
				final int r = Color.red(rgba);
				final int g = Color.green(rgba);
				final int b = Color.blue(rgba);

				params.putInt("K_RED", r);
				params.putInt("K_GREEN", g);
				params.putInt("K_BLUE", b);

				break;
			}
			case HSV: {
				final float[] hsvColor = colorAction.getHsv();

				params.putFloat("K_HUE", hsvColor[0]);
				params.putFloat("K_SAT", hsvColor[1]);
				params.putFloat("K_VAL", hsvColor[2]);

				break;
			}
			case COLOR_SHIFT: {
				break;
			}
			default: {
				return;
			}
		}

		final Intent intent = createIntent(ctxt, LupiGroupService.class, keyList, 7, params);

		ctxt.startService(intent);
	}


	/**
	 * Builds the same color parameters as applyColorAction, with the same early return for other
	 * types. It then adds cycles, the two delays and the repeat count under K_FIRST, K_ON, K_OFF
	 * and K_TIMES, and sends command 8.
	 */
	public static void applyColorBlink(final Context ctxt, final String[] keyList, final ColorAction colorAction, final int cycles, final int delayMillis1, final int delayMillis2, final int repeats)
	{
		final Type type = colorAction.getType();
		final Bundle params = new Bundle();

		params.putSerializable("K_TYPE", colorAction.getType());

		if (colorAction.getColorShift() >= 0) {
			params.putInt("K_DURATION", colorAction.getColorShift());
		}

		switch (type) {
			case RGB: {
				final int rgba = colorAction.getRgb();
				final int r = Color.red(rgba);
				final int g = Color.green(rgba);
				final int b = Color.blue(rgba);

				params.putInt("K_RED", r);
				params.putInt("K_GREEN", g);
				params.putInt("K_BLUE", b);

				break;
			}
			case HSV: {
				final float[] hsvColor = colorAction.getHsv();

				params.putFloat("K_HUE", hsvColor[0]);
				params.putFloat("K_SAT", hsvColor[1]);
				params.putFloat("K_VAL", hsvColor[2]);

				break;
			}
			case COLOR_SHIFT: {
				break;
			}
			default: {
				return;
			}
		}

		params.putInt("K_FIRST", cycles);
		params.putInt("K_ON", delayMillis1);
		params.putInt("K_OFF", delayMillis2);
		params.putInt("K_TIMES", repeats);

		final Intent intent = createIntent(ctxt, LupiGroupService.class, keyList, 8, params);

		ctxt.startService(intent);
	}
}
