/*
 * Stand-in for flutter_webrtc's AnyThreadResult: a method result callable from any thread;
 * a(r, ...) sends an error through the wrapped result.
 */
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.MethodChannel;

public class AnyThreadResult {
    public final MethodChannel.Result result;

    public AnyThreadResult(MethodChannel.Result result) {
        this.result = result;
    }

    public static void a(AnyThreadResult r, String code, String message, Object details) {
        r.result.error(code, message, details);
    }
}
