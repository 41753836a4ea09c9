/*
 * Stand-in for Flutter's MethodChannel under its short name: a invokes a method on the Dart side,
 * b sets the handler.
 */
package J3;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class r_2 extends MethodChannel {
    public r_2(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    public final void a(String method, Object arguments, MethodChannel.Result callback) {
        invokeMethod(method, arguments, callback);
    }

    public final void b(MethodChannel.MethodCallHandler handler) {
        setMethodCallHandler(handler);
    }
}
