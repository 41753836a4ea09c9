/*
 * Kind 3: the screen-capture service is up, so the waiting start is answered and its timeout
 * cancelled.
 */
package app.dispatch;

import android.os.Handler;

import app.bridge.ScreenCaptureChannel;
import callbacks.ScreenCaptureCallback;

import io.flutter.plugin.common.MethodChannel;

import ru.selmeto.vborsh.ScreenCaptureService;

public final class ServiceStartHook implements ScreenCaptureCallback {
    public final int kind;
    public final ScreenCaptureChannel channel;

    public ServiceStartHook(int kind, ScreenCaptureChannel channel) {
        this.kind = kind;
        this.channel = channel;
    }

    @Override
    public final void invoke() {
        // The screen-capture timeout (TimeoutTask's default kind) clears the same pendingResult,
        // so whichever runs second finds null and returns.
        MethodChannel.Result pending = (MethodChannel.Result) channel.pendingResult;
        if (pending == null) {
            return;
        }
        channel.pendingResult = null;
        // The service's static start listener is cleared so it does not call into an answered
        // start.
        ScreenCaptureService.startListener = null;
        Runnable timeout = (Runnable) channel.timeout;
        // The timeout is removed from the main handler so it cannot send its error after this
        // success.
        if (timeout != null) {
            ((Handler) channel.handler).removeCallbacks(timeout);
        }
        channel.timeout = null;
        pending.success(null);
    }
}
