/* Stand-in for androidx.core.app.ServiceCompat: startForeground starts the service in the foreground, with its type from API 29. */
package androidx.core.app;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

public class ServiceCompat {
    public static void startForeground(Service service, int id, Notification notification, int foregroundType) {
        if (Build.VERSION.SDK_INT >= 29) service.startForeground(id, notification, foregroundType);
        else service.startForeground(id, notification);
    }
}
