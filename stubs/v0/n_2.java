/*
 * Stand-in for androidx.core.app.NotificationCompat.CallStyle: b call type (1 incoming), c the caller,
 * d answer and e decline intents, f video. Becomes Notification.CallStyle from API 31.
 */
package v0;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

public class n_2 extends y_2 {
    public int b;
    public A_2 c;
    public PendingIntent d;
    public PendingIntent e;
    public boolean f;

    @Override
    public void apply(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= 31 && b == 1) {
            builder.setStyle(Notification.CallStyle.forIncomingCall(c.toPerson(), e, d).setIsVideo(f));
        }
    }
}
