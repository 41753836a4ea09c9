/*
 * The push channel: taps, foreground messages and tokens go to Dart through it.
 */
package app.routing;

import io.flutter.plugin.common.BinaryMessenger;

public final class RouteTarget extends J3.r_2 {
    public RouteTarget(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
