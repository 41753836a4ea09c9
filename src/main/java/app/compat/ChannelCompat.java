/*
 * The "calls" notification channel (Android 8.0+): finds it and builds a new one at high importance
 * that vibrates and shows on the lock screen.
 */
package app.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class ChannelCompat {
    public static final String CALL_CHANNEL_ID = "calls";

    public static NotificationChannel findCallChannel(NotificationManager manager) {
        return manager.getNotificationChannel(CALL_CHANNEL_ID);
    }

    /** Nothing to set up before a channel is built on this platform. */
    public static void prepareChannel() {
    }

    public static NotificationChannel newChannel(String name) {
        return new NotificationChannel(CALL_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void completeChannel(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
