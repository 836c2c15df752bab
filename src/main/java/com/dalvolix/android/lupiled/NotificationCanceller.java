/*
 * Runnable that cancels notification id 100, which RetryNotifier posts. It gets the system service
 * through the queue's activity.
 */
package com.dalvolix.android.lupiled;

import android.app.NotificationManager;
import android.content.Context;

final class NotificationCanceller implements Runnable {
	
	private ErrorQueue queue;

	NotificationCanceller(ErrorQueue queue) {
		this.queue = queue;
	}

	@Override
	public final void run() {
		NotificationManager manager = (NotificationManager)queue.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A null notification service is skipped, so nothing is cancelled.
		if (manager != null) {
			manager.cancel(100);
		}
	}

}
