/* Stand-in for the androidx.core notification-channel helper: d creates the channel. */
package B0;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class a_2 {
    public static void d(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
