/*
 * Start screen that shows the logo and app version, collects the location and storage permissions
 * through the base permission activity, and starts the container through a delayed runnable once
 * they are granted. A launcher relaunch into an existing task finishes at once, so a second start
 * screen does not stack on top.
 */
package com.dalvolix.android.lupiled;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolix.libandroid.permission.PermissionActivity;
import com.dalvolix.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WelcomeActivity extends PermissionActivity
{
	private static final String logTag = WelcomeActivity.class.getSimpleName();

	private Handler handler = new Handler();

	private ImageView logoView;
	private TextView versionView;


	/**
	 * The runnable is posted with a one-second delay on a Handler made with the activity, so it
	 * runs on the main thread.
	 */
	@Override
	protected final void onPermissionsGranted()
	{
		final LaunchContainerRunnable mainRunner = new LaunchContainerRunnable(this);

		handler.postDelayed(mainRunner, 1000);
	}


	/**
	 * Without the permissions, the app does not go past this screen.
	 */
	@Override
	protected final void onPermissionsDenied()
	{
		finish();
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		boolean ok = true;
		String category;
		String action;
		final Intent intent = getIntent();

		// Only a non-root instance can be a duplicate. It is dropped when its intent has the MAIN
		// action and either the launcher category or no categories at all.
		if (!isTaskRoot()) {
			category = "android.intent.category.LAUNCHER";
			action = "android.intent.action.MAIN";

			final boolean isLaunchIntent = (intent.hasCategory(category) || intent.getCategories() == null);
			final boolean isLaunchAction = (action != null) && (action.equals(intent.getAction()));

			if (isLaunchIntent && isLaunchAction) {
				ok = false;
			}
		}

		if (!ok) {
			finish();
		}
		else {
			// Routes debug logging to WelcomeCallback before the rest of startup runs.
			DebugLog.setListener(new WelcomeCallback(this));
			DebugLog.disable(false);

			addPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE });

			setContentView(R.layout.activity_welcome);

			logoView = (ImageView) findViewById(R.id.LogoView);

			logoView.setImageResource(R.drawable.welcome_512_800);

			versionView = (TextView) findViewById(R.id.textView);

			try {
				final PackageManager manager = getPackageManager();
				final PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				final Date eolTime = sdf.parse("2015-1-1 00:00:00");
				final Date now = new Date();

				now.compareTo(eolTime);

				// Both the version text and the permission check depend on package info. An
				// exception in this block is logged and skips the check.
				if (info != null) {
					versionView.setText(info.versionName);
					checkPermissions();
				}
			}
			catch (final Exception ex) {
				DebugLog.logError(logTag, ex);
			}
		}
	}
}
