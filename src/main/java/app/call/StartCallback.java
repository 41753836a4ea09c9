/*
 * Voice-call actions on a service channel: kind 1 answers the waiting start once the service has
 * connected; kind 0 is the notification's Disconnect, told to Dart as "disconnect".
 */
package app.call;

import android.os.Handler;

import app.bridge.ScreenCaptureChannel;
import core.CallAction;

import io.flutter.plugin.common.MethodChannel;

import ru.selmeto.vborsh.VoiceCallService;

public final class StartCallback implements CallAction {
    public final ScreenCaptureChannel channel;
    public final int kind;

    public StartCallback(ScreenCaptureChannel channel, int kind) {
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void invoke() {
        switch (kind) {
            case 0: {
                ((MethodChannel) channel.channel).invokeMethod("disconnect", null, null);
                break;
            }
            // Any kind other than 0 takes this path, not only kind 1.
            default: {
                MethodChannel.Result pending = (MethodChannel.Result) channel.pendingResult;
                // StartTimeout clears the same pendingResult, so whichever of the connect and the
                // timeout runs second finds null here and returns, and one start gets one answer.
                if (pending == null) {
                    return;
                }
                channel.pendingResult = null;
                // The service's static listener is dropped so it no longer points at a start that
                // has already been answered.
                VoiceCallService.onConnectListener = null;
                Runnable timeout = (Runnable) channel.timeout;
                // The pending timeout is taken off the main handler so it does not run after the
                // success. The timeout would also return at its own null check.
                if (timeout != null) {
                    ((Handler) channel.handler).removeCallbacks(timeout);
                }
                channel.timeout = null;
                pending.success(null);
                break;
            }
        }
    }
}
