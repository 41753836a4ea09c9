/*
 * Stand-in for androidx.core.app.NotificationManagerCompat: mNotificationManager is the system
 * NotificationManager; Api26Impl.createNotificationChannel creates a channel on it.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    public final NotificationManager mNotificationManager;

    private NotificationManagerCompat(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** The channel with this id, or null. */
    public NotificationChannelCompat getNotificationChannelCompat(String channelId) {
        // Calls the API 26 method with no version check, unlike the library, which returns null
        // below API 26.
        NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
        return channel != null ? new NotificationChannelCompat(channel) : null;
    }

    /** Posts the notification. */
    public void notify(String tag, int id, Notification notification) {
        mNotificationManager.notify(tag, id, notification);
    }

    public static class Api26Impl {
        public static void createNotificationChannel(NotificationManager manager, NotificationChannel channel) {
            manager.createNotificationChannel(channel);
        }
    }
}
