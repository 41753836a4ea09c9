/* Stand-in for androidx.core.app.NotificationChannelCompat: a copy of a channel's id (mId) and name (mName). */
package androidx.core.app;

import android.app.NotificationChannel;

public class NotificationChannelCompat {
    public final String mId;
    public final CharSequence mName;

    public NotificationChannelCompat(NotificationChannel channel) {
        mId = channel.getId();
        mName = channel.getName();
    }
}
