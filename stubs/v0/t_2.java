/* Stand-in for androidx.core.app.NotificationCompat.MessagingStyle.Message: text, time and sender. */
package v0;

import android.app.Notification;

public class t_2 {
    public final CharSequence a;
    public final long b;
    public final A_2 c;

    public t_2(CharSequence text, long time, A_2 person) {
        a = text;
        b = time;
        c = person;
    }

    public Notification.MessagingStyle.Message toMessage() {
        return new Notification.MessagingStyle.Message(a, b, c != null ? c.toPerson() : null);
    }
}
