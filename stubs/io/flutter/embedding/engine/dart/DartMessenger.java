/*
 * Stand-in for Flutter's DartMessenger together with the Dart side it talks to. The app's channels
 * register their handlers here; what the app sends to Dart is recorded in `sent`; the Dart side
 * (a test, the start command) calls a handler with call(), listens to a stream with listen(), and
 * reads the reply from the returned Reply.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DartMessenger implements BinaryMessenger {
    /** Handlers by channel name, in the order they were registered. */
    public final LinkedHashMap<String, Object> handlers = new LinkedHashMap<>();
    /** What the app sent to the Dart side: channel, call and callback, in order. */
    public final List<Object[]> sent = new ArrayList<>();

    @Override
    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, MethodCall call, MethodChannel.Result callback) {
        sent.add(new Object[]{channel, call, callback});
    }

    /** The calls the app sent on one channel. */
    public synchronized List<MethodCall> sentOn(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        for (Object[] entry : sent) {
            if (channel.equals(entry[0])) {
                calls.add((MethodCall) entry[1]);
            }
        }
        return calls;
    }

    /** Dart calls a method on a channel; a channel with no handler answers notImplemented. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.notImplemented();
        } else {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Dart starts listening to an event channel. */
    public void listen(String channel, Object arguments) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(arguments, new EventChannel.EventSinkImplementation(this, channel));
    }

    /** Dart stops listening to an event channel. */
    public void cancel(String channel, Object arguments) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(arguments);
    }

    /** The answer to one Dart call, given once from whatever thread the app answers on. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean answered;
        public volatile boolean implemented = true;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        @Override
        public synchronized void success(Object result) {
            value = result;
            answered = true;
            notifyAll();
        }

        @Override
        public synchronized void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            answered = true;
            notifyAll();
        }

        @Override
        public synchronized void notImplemented() {
            implemented = false;
            answered = true;
            notifyAll();
        }

        /** Waits up to timeoutMillis for an answer from another thread; true once answered. */
        public synchronized boolean await(long timeoutMillis) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMillis;
            while (!answered && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return answered;
        }
    }
}
