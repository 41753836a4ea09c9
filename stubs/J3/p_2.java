/*
 * Stand-in for Flutter's MethodCallHandler under its short name.
 */
package J3;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface p_2 extends MethodChannel.MethodCallHandler {
    void onMethodCall(o_2 call, q_2 result);

    @Override
    default void onMethodCall(MethodCall call, MethodChannel.Result result) {
        onMethodCall((o_2) call, (q_2) result);
    }
}
