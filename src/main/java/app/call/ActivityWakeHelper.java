/*
 * Sets or clears the lock-screen and screen-on flags of the call activities through the window
 * methods added in API 27. CallOverlay checks SDK_INT before calling these helpers and otherwise
 * clears window flags directly.
 */
package app.call;

import android.app.Activity;

import ru.selmeto.vborsh.IncomingCallActivity;
import ru.selmeto.vborsh.MainActivity;

/**
 * Lock-screen and screen-on flags of the call windows.
 */
public abstract class ActivityWakeHelper {

    /**
     * Lets the incoming-call activity wake the display when it comes to the front.
     */
    public static void turnScreenOnIncoming(IncomingCallActivity activity) {
        activity.setTurnScreenOn(true);
    }

    public static void clearShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(false);
    }

    public static void turnScreenOnMain(MainActivity activity) {
        activity.setTurnScreenOn(true);
    }

    public static void clearTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(false);
    }

    public static void showWhenLockedIncoming(IncomingCallActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void showWhenLockedMain(MainActivity activity) {
        activity.setShowWhenLocked(true);
    }
}
