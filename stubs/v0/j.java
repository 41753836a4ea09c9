/* Stand-in for androidx.core.app.NotificationCompat.BigTextStyle: b is the big text. */
package v0;

import android.app.Notification;

public class j extends y_2 {
    public CharSequence b;

    @Override
    public void apply(Notification.Builder builder) {
        builder.setStyle(new Notification.BigTextStyle().bigText(b));
    }
}
