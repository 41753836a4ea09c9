/*
 * Stand-in for flutter_webrtc's AnyThreadSink: an event sink usable from any thread; b(s, ...)
 * sends an error event through the wrapped sink.
 */
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.EventChannel;

public class AnyThreadSink {
    public final EventChannel.EventSink sink;

    public AnyThreadSink(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    public static void b(AnyThreadSink s, String code, String message, Object details) {
        s.sink.error(code, message, details);
    }
}
