/*
 * Stand-in for Flutter's EventChannel.StreamHandler under its short name.
 */
package J3;

public interface i_2 {
    void onListen(Object arguments, g_2 events);

    void onCancel(Object arguments);
}
