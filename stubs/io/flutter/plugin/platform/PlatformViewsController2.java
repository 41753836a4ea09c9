/*
 * Stand-in for Flutter's second platform-views controller, PlatformViewsController2: views by id
 * (platformViews) and the channel handler whose dispose(id) disposes one.
 */
package io.flutter.plugin.platform;

import android.util.SparseArray;

public class PlatformViewsController2 {
    public final SparseArray platformViews = new SparseArray();
    public final PlatformViewsController.ViewDisposer channelHandler = new PlatformViewsController.ViewDisposer(platformViews);
}
