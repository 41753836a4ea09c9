/*
 * Stand-in for Flutter's EventChannel: a named stream channel on a messenger, with its stream
 * handler and event sink interfaces. EventSinkImplementation is the sink the Dart side hands a
 * stream handler: each event goes to the Dart side of the channel as an "event" call.
 */
package io.flutter.plugin.common;

import java.util.Arrays;

public class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public static final class EventSinkImplementation implements EventSink {
        public final BinaryMessenger messenger;
        public final String channel;

        public EventSinkImplementation(BinaryMessenger messenger, String channel) {
            this.messenger = messenger;
            this.channel = channel;
        }

        @Override
        public void success(Object event) {
            messenger.send(channel, new MethodCall("event", event), null);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            messenger.send(channel, new MethodCall("error", Arrays.asList(errorCode, errorMessage, errorDetails)), null);
        }

        @Override
        public void endOfStream() {
            messenger.send(channel, new MethodCall("endOfStream", null), null);
        }
    }
}
