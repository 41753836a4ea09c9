/*
 * Follows the device orientation and keeps the matching surface rotation (0-3, -1 when unknown),
 * telling its listeners when it changes.
 */
package app.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.function.IntConsumer;

public final class RotationTracker {
    public final Object lock = new Object();
    public final ArrayList<IntConsumer> listeners = new ArrayList<>();
    public int rotation = -1;
    public final OrientationEventListener orientationListener;

    public RotationTracker(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // A flat device reports ORIENTATION_UNKNOWN, so the last known rotation is kept.
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 315..44 is upright (0), 45..134 is rotation 3, 135..224 is 2, 225..314 is 1.
                int next = (4 - ((degrees + 45) % 360) / 90) % 4;
                ArrayList<IntConsumer> told;
                synchronized (lock) {
                    // Example: 100 degrees gives (145 % 360) / 90 = 1, then (4 - 1) % 4 = 3. For
                    // 330 degrees, 375 % 360 = 15, 15 / 90 = 0, and (4 - 0) % 4 = 0. An unchanged
                    // rotation returns here, so listeners hear only changes.
                    if (next == rotation) {
                        return;
                    }
                    rotation = next;
                    // Listeners are copied under the lock and called outside it, so a callback
                    // does not hold the lock and may add or remove listeners.
                    told = new ArrayList<>(listeners);
                }
                for (IntConsumer listener : told) {
                    listener.accept(next);
                }
            }
        };
        // Readings start at once, and rotation stays -1 until the first known orientation arrives.
        orientationListener.enable();
    }
}
