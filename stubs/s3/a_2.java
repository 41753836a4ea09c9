/* Stand-in for androidx.core.app.NotificationChannelCompat: a copy of a channel's id and name (l). */
package s3;

import android.app.NotificationChannel;

public class a_2 {
    public final String a;
    public final CharSequence l;

    public a_2(NotificationChannel channel) {
        a = channel.getId();
        l = channel.getName();
    }
}
