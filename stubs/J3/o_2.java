/*
 * Stand-in for Flutter's MethodCall under its short name; `a` is the method name.
 */
package J3;

import io.flutter.plugin.common.MethodCall;

public class o_2 extends MethodCall {
    public final String a;

    public o_2(String method, Object arguments) {
        super(method, arguments);
        this.a = method;
    }
}
