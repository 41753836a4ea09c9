/*
 * Stand-in for Flutter's PlatformViewsController: the platform views by id (v) and the channel
 * handler (G) whose y(id) disposes one.
 */
package io.flutter.plugin.platform;

import android.util.SparseArray;

public class PlatformViewsController {
    public final SparseArray v = new SparseArray();
    public final ViewDisposer G = new ViewDisposer(v);

    /** Disposes platform views of one controller by id. */
    public static final class ViewDisposer {
        public final SparseArray views;

        public ViewDisposer(SparseArray views) {
            this.views = views;
        }

        public void y(int viewId) {
            views.remove(viewId);
        }
    }
}
