/*
 * Stand-in for Flutter's PlatformViewsController: the platform views by id (platformViews) and the
 * channel handler whose dispose(id) disposes one.
 */
package io.flutter.plugin.platform;

import android.util.SparseArray;

public class PlatformViewsController {
    public final SparseArray platformViews = new SparseArray();
    public final ViewDisposer channelHandler = new ViewDisposer(platformViews);

    /** Disposes platform views of one controller by id. */
    public static final class ViewDisposer {
        public final SparseArray views;

        public ViewDisposer(SparseArray views) {
            this.views = views;
        }

        public void dispose(int viewId) {
            views.remove(viewId);
        }
    }
}
