/*
 * Stand-in for Flutter's second platform-views controller under its short name: views by id (s)
 * and the handler (A) whose y(id) disposes one.
 */
package io.flutter.plugin.platform;

import android.util.SparseArray;

public class r_2 {
    public final SparseArray s = new SparseArray();
    public final PlatformViewsController.ViewDisposer A = new PlatformViewsController.ViewDisposer(s);
}
