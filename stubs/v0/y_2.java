/* Stand-in for androidx.core.app.NotificationCompat.Style: the base of the styles that v0.k_2 applies. */
package v0;

import android.app.Notification;

public abstract class y_2 {
    /** Sets the matching platform style on the builder. */
    public abstract void apply(Notification.Builder builder);
}
