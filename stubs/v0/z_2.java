/* Stand-in for androidx.core.app.NotificationManagerCompat: b is the system NotificationManager. */
package v0;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class z_2 {
    public final NotificationManager b;

    public z_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The channel with this id, or null. */
    public s3.a_2 a(String channelId) {
        NotificationChannel channel = b.getNotificationChannel(channelId);
        return channel != null ? new s3.a_2(channel) : null;
    }

    /** Posts the notification. */
    public void b(String tag, int id, Notification notification) {
        b.notify(tag, id, notification);
    }
}
