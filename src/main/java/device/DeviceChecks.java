/*
 * Device checks for the lock-screen settings: whether this is a Xiaomi device, and whether one of
 * MIUI's own app ops (10020 show on the lock screen, 10021 open windows from the background) is
 * allowed for the app. The op answer is null when the platform can't tell.
 */
package device;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

public abstract class DeviceChecks {
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static Boolean miuiOpAllowed(Context context, int op) {
        try {
            AppOpsManager manager = context.getSystemService(AppOpsManager.class);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return null;
        }
    }
}
