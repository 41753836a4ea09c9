/*
 * Builds and tears down a full-window "connecting" scrim on the main activity, keyed by a call id.
 * Static state records whether an overlay is pending, which activity and call it belongs to, and
 * the view itself. A show does nothing unless pending is set for that activity. A 20 000 ms
 * main-handler timeout runs hideConnectingOverlay(null). hideConnectingOverlay also resets the
 * activity's lock-screen flags, while removeOverlay only detaches the view.
 */
package app.call;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import ru.selmeto.vborsh.MainActivity;

/*
 * The "connecting" overlay shown over the main window while a call is being set up.
 */
public abstract class CallOverlay {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while the scrim is attached; it guards against adding a second one.
     */
    public static FrameLayout overlayView;
    public static WeakReference overlayActivity;
    public static final DelayedActionTask timeoutTask = new DelayedActionTask(1);
    public static String overlayCallId;
    /**
     * Set before the activity is ready; showConnectingOverlay consumes it.
     */
    public static boolean overlayPending;

    /**
     * Shows the overlay if one is pending for this activity and none is shown yet. It closes
     * itself after 20 seconds.
     */
    public static void showConnectingOverlay(MainActivity context) {
        // The activity is compared by identity against the weak reference. A collected or
        // different activity fails the test and shows nothing.
        if (overlayPending && (overlayActivity != null ? (Activity)overlayActivity.get() : null) == context && overlayView == null) {
            // Cleared first so a repeated call cannot stack a second overlay.
            overlayPending = false;
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
            // Unit 1 converts 36 dp into pixels for the current density; the spinner is that size
            // in both directions.
            int spinnerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.0F,
					context.getResources().getDisplayMetrics());
            content.addView(spinner, new LinearLayout.LayoutParams(spinnerSize, spinnerSize));
            TextView label = new TextView(context);
            label.setText(context.getString(ru.selmeto.vborsh.R.string.call_connecting));
            // Alpha 179 of 255 gives the label about 70 percent opaque white.
            label.setTextColor(Color.argb(179, 255, 255, 255));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            int gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0F,
				context.getResources().getDisplayMetrics());
            label.setPadding(0, gap, 0, 0);
            content.addView(label);
            FrameLayout scrim = new FrameLayout(context);
            scrim.setBackgroundColor(context.getColor(ru.selmeto.vborsh.R.color.call_scrim));
            // Being clickable makes the scrim consume touches, so the window underneath cannot be
            // tapped while connecting.
            scrim.setClickable(true);
            scrim.addView((View)content, new FrameLayout.LayoutParams(-2, -2, 17));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            // Match-parent parameters make the scrim cover the whole content area, on top of the
            // existing views.
            context.addContentView(scrim, params);
            overlayView = scrim;
            // Removing before posting restarts the 20-second timer rather than leaving two
            // pending.
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, 20000L);
        }
    }

    /**
     * Closes the overlay for the given call, or for any call when callId is null, and clears
     * the lock-screen flags of the activity it belonged to.
     */
    public static void hideConnectingOverlay(String callId) {
        // A non-null id that differs from overlayCallId, including when no id is stored, leaves
        // everything untouched.
        if (callId == null || callId.equals(overlayCallId)) {
            removeOverlay();
            WeakReference winRef = overlayActivity;
            Activity window = winRef != null ? (Activity)winRef.get() : null;
            // The activity and id are cleared even when the activity has already been collected.
            overlayActivity = null;
            overlayCallId = null;
            if (window != null) {
                if (Build.VERSION.SDK_INT >= 27) {
                    ActivityWakeHelper.clearShowWhenLocked(window);
                    ActivityWakeHelper.clearTurnScreenOn(window);
                    // Returns so the older window-flag path runs only below API 27.
                    return;
                }
                window.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
    }

    /**
     * Removes the overlay view and its timeout without touching the activity flags.
     */
    public static void removeOverlay() {
        // Cancels the timeout so it cannot later close an overlay shown afterwards.
        mainHandler.removeCallbacks(timeoutTask);
        // Resetting pending stops a later showConnectingOverlay from opening an overlay that was
        // already withdrawn.
        overlayPending = false;
        FrameLayout view = overlayView;
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view that was never attached, or whose parent is not a ViewGroup, is only
            // forgotten.
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup)parent : null;
            if (group != null) {
                group.removeView((View)view);
            }
        }
        overlayView = null;
    }
}
