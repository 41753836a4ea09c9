/*
 * Stand-in for androidx.core.app.NotificationCompat.MessagingStyle: d the user, b the messages (t_2),
 * e the conversation title, f whether it is a group conversation. Becomes Notification.MessagingStyle.
 */
package v0;

import android.app.Notification;
import android.os.Build;

import java.util.ArrayList;

public class u_2 extends y_2 {
    public final ArrayList b = new ArrayList();
    public final A_2 d;
    public CharSequence e;
    public Boolean f;

    public u_2(A_2 user) {
        d = user;
    }

    @Override
    public void apply(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT < 28) return;
        Notification.MessagingStyle style = new Notification.MessagingStyle(d.toPerson());
        style.setConversationTitle(e);
        if (f != null) style.setGroupConversation(f);
        for (Object message : b) {
            style.addMessage(((t_2) message).toMessage());
        }
        builder.setStyle(style);
    }
}
