/*
 * Runnable that posts notification id 100 saying some devices could not connect. Tapping it sends
 * a LUPI_RETRYJOBS broadcast that carries the keys parked in the ErrorQueue when the runnable
 * runs.
 */
package com.dalvolix.android.lupiled;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Set;

final class RetryNotifier implements Runnable {
	
	private LupiActivity activity;

	RetryNotifier(LupiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
		// The small icon is set on the builder's notification directly.
		builder.mNotification.icon = R.drawable.lightbulb_off;
		NotificationCompat.Builder notice = builder.setContentTitle("LuPiLED").setContentText("Some devices can not connect!").setAutoCancel(true);
		
		// Tapping the notice broadcasts the keys still waiting in the error queue
		Set keys = ((ErrorQueue)activity.jobManager).getKeys();
		Intent intent = new Intent();
		intent.setAction("LUPI_RETRYJOBS");
		intent.putExtra("KEY_KEYS", (String[])keys.toArray(new String[keys.size()]));
		// With a fixed request code and FLAG_UPDATE_CURRENT, a later notice replaces the extras of
		// the existing pending intent.
		notice.setContentIntent(PendingIntent.getBroadcast(activity, 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// Id 100 is the id that NotificationCanceller cancels.
		manager.notify(100, notice.build());
	}

}
