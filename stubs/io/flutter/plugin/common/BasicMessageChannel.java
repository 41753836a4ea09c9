/*
 * Stand-in for Flutter's BasicMessageChannel: the handler that answers one message, and the reply
 * that sends the answer back.
 */
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
