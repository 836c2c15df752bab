/*
 * Runnable for WelcomeActivity that opens ContainerActivity and then finishes the welcome screen.
 */
package com.dalvolix.android.lupiled;

import android.content.Intent;

final class LaunchContainerRunnable implements Runnable {
	
	// ================================================================================
	// Fields
	// ================================================================================

	private WelcomeActivity activity;
	
	// ================================================================================
	// Init Methods
	// ================================================================================

	LaunchContainerRunnable(final WelcomeActivity activity) {
		this.activity = activity;
	}

	// ================================================================================
	// Instance Methods
	// ================================================================================

	@Override
	public final void run() {
		// Both steps are skipped when the welcome activity is already finishing, so
		// ContainerActivity is started only from a live welcome screen.
		if (!activity.isFinishing()) {
			final Intent i = new Intent(activity, ContainerActivity.class);
			activity.startActivity(i);
			// Finishing after startActivity removes the welcome screen from the back stack, so
			// pressing back in the container does not return to it.
			activity.finish();
		}
	}
	
}
