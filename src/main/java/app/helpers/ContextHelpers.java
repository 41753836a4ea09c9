/*
 * Starts a service that must go to the foreground (Android 8.0+).
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;

public abstract class ContextHelpers {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
