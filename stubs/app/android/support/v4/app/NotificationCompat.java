// Stand-in for the Android support library's android.support.v4.app.NotificationCompat (not served
// by the registries here): a Builder that makes the notification with android.app.Notification.Builder
// on a notification channel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {

    private NotificationCompat() {
    }

    public static final class Builder {
        private static final String CHANNEL_ID = "notices";

        /** Holds the fields set directly by the caller; its icon becomes the small icon. */
        public Notification mNotification = new Notification();

        private Context context;
        private CharSequence title;
        private CharSequence text;
        private boolean autoCancel;
        private PendingIntent contentIntent;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the title. */
        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Sets the text. */
        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Sets whether a tap removes the notification. */
        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        /** Sets the intent sent on a tap. */
        public Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        /** Builds the notification; the channel is created first (a no-op once it exists). */
        public Notification build() {
            // Unlike the support library's Builder, which never creates channels, this stub
            // creates its "notices" channel on every build.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notices",
                    NotificationManager.IMPORTANCE_DEFAULT));
            int icon = (mNotification.icon != 0) ? mNotification.icon : android.R.drawable.stat_sys_warning;
            return new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(autoCancel)
                    .setContentIntent(contentIntent)
                    .build();
        }
    }
}
