/*
 * Stand-in for Flutter's BinaryMessenger: the link between the app's channels and the Dart side.
 * No codec: calls and replies travel as plain objects.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets, or with null removes, the handler of a channel (method, stream or message handler). */
    void setMessageHandler(String channel, Object handler);

    /** Sends a call from the app to the Dart side of a channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
