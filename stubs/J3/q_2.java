/*
 * Stand-in for Flutter's MethodChannel.Result under its short name.
 */
package J3;

import io.flutter.plugin.common.MethodChannel;

public interface q_2 extends MethodChannel.Result {
}
