package com.dalvolix.android.lupiled;

import com.dalvolix.util.DebugListener;

// A DebugListener with no behaviour of its own.
final class WelcomeCallback implements DebugListener {

	// ================================================================================
	// Init Methods
	// ================================================================================
	
	WelcomeCallback(final WelcomeActivity impl) {
		// The activity argument is not stored.
		super();
	}
	
}
