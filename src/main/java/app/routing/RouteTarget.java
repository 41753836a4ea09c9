/*
 * The push channel: taps, foreground messages and tokens go to Dart through it.
 */
package app.routing;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class RouteTarget extends MethodChannel {
    public RouteTarget(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
