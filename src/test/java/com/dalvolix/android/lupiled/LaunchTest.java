/*
 * Drives the launcher screen under Robolectric through both ways its permission request can end.
 * One test reads the shown version, presses the dialog's positive button, grants every permission
 * the screen then asks for, and expects the container screen to start. The other answers with
 * empty, cancelled result arrays and expects the screen to finish without starting anything.
 */
package com.dalvolix.android.lupiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

// Job 1: the launcher screen shows the version, asks for its permissions, then opens the container.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void welcomeShowsVersionAsksPermissionsThenOpensContainer()
	{
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertEquals("1.0", ((TextView) activity.findViewById(R.id.textView)).getText().toString());

		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click queued before the permission request is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		final ShadowActivity shadow = shadowOf(activity);
		final ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertNotNull(request);
		// A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
		// requested permission comes back granted.
		final int[] granted = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		// Moves the main looper's clock on by a second, so work delayed up to that long has run
		// before the started intent is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		final Intent started = shadow.getNextStartedActivity();
		assertNotNull(started);
		assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void cancelledPermissionRequestClosesTheApp()
	{
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		// a cancelled request gives empty result arrays: nothing is granted
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		// With nothing granted the screen finishes itself instead of opening the container.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
