/*
 * Compat helpers: runtime permission check and request, and an executor that runs each task on
 * the thread that hands it over.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.concurrent.Executor;

public abstract class CompatHelpers {
    public static final Executor DIRECT = Runnable::run;

    /** 0 when granted, -1 when denied, as ContextCompat.checkSelfPermission. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static Executor directExecutor() {
        return DIRECT;
    }
}
