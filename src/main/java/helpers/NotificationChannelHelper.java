/*
 * The message, voice-call and screen-share notification channels (Android 8.0+).
 */
package helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannelHelper {
    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel("messages");
    }

    /** Nothing to set up before a channel is built on this platform. */
    public static void prepare() {
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel("messages", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createVoiceChannel(String name) {
        return new NotificationChannel("vborsh_voice", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createScreenShareChannel() {
        return new NotificationChannel("vborsh_screen_share", "Screen sharing", NotificationManager.IMPORTANCE_LOW);
    }
}
