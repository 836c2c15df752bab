/*
 * Holds a start intent that LupiJobService has queued until its job manager exists; handleCommand
 * later reads the device keys, function id and parameters from this intent.
 */
package com.dalvolix.android.lupiled;

import android.content.Intent;

final class CommandIntent {

	// ================================================================================
	// Fields
	// ================================================================================

	Intent intent;

	// ================================================================================
	// Init Methods
	// ================================================================================

	CommandIntent(final LupiJobService service, final Intent intent, final int startId) {
		this.intent = intent;
	}
}
