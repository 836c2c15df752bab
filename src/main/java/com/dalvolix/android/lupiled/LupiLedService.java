/*
 * Resolves the app's home directory on external storage; getHomeDirectoryFor offers it to other
 * classes and getStoragePath to the base class. The name defaults to .lupiled, but a "home"
 * meta-data entry on this service's manifest declaration replaces it. Each resolution also renames
 * an existing .lupitechspot directory to the result.
 */
package com.dalvolix.android.lupiled;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import com.dalvolix.util.DebugLog;

import java.io.File;

public class LupiLedService extends LupiBaseActivity
{
	private static String logTag = LupiLedService.class.getSimpleName();
	private static String homeDirName = ".lupiled";


	public static String getHomeDirectoryFor(final Context ctxt)
	{
		return resolveDirectory(ctxt, homeDirName);
	}


	/**
	 * Lookup failures are only logged and leave the default path. The override is trimmed and
	 * still placed under the storage root; e.g. " leds " becomes root + "/leds".
	 */
	private static String resolveDirectory(final Context ctxt, final String defaultName)
	{
		final File root = Environment.getExternalStorageDirectory();
		final String defaultHomeDir = root.getAbsolutePath() + "/" + defaultName;
		final ComponentName service = new ComponentName(ctxt, LupiLedService.class);
		final PackageManager pm = ctxt.getPackageManager();
		final int META_DATA = PackageManager.GET_META_DATA;
		String homeDir = defaultHomeDir;

		try {
			final ServiceInfo svcInfo = pm.getServiceInfo(service, META_DATA);

			if (svcInfo != null) {
				if (svcInfo.metaData != null) {
					final String customHomeDir = svcInfo.metaData.getString("home");

					if (customHomeDir != null) {
						final String path = customHomeDir.trim();
						homeDir = root.getAbsolutePath() + "/" + path;
					}
				}
			}
		}
		catch (final PackageManager.NameNotFoundException ex) {
			DebugLog.logError(logTag, ex);

		}
		catch (final Exception ex) {
			DebugLog.logError(logTag, ex);

		}
		finally {
			// This runs in finally, so the rename is attempted on every call, even after a failed
			// lookup. The path is returned whether or not the rename happens.
			final File dir = new File(root.getAbsolutePath() + "/.lupitechspot");

			if (dir.exists()) {
				dir.renameTo(new File(homeDir));
			}
		}

		return homeDir;
	}


	@Override
	public final String getStoragePath()
	{
		return resolveDirectory(this, homeDirName);
	}
}
