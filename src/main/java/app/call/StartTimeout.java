/*
 * Fails a voice-call start that the service did not confirm within its time.
 */
package app.call;

import app.bridge.ScreenCaptureChannel;

import io.flutter.plugin.common.MethodChannel;

import ru.selmeto.vborsh.VoiceCallService;

/**
 * Posted on the channel's handler with a delay, this is the error side of StartCallback's connect
 * path and clears the same fields.
 */
public final class StartTimeout implements Runnable {
    public final ScreenCaptureChannel channel;
    public final int kind;

    public StartTimeout(ScreenCaptureChannel channel, int kind) {
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MethodChannel.Result pending = (MethodChannel.Result) channel.pendingResult;
        // Null means the connect already answered this start.
        if (pending == null) {
            return;
        }
        channel.pendingResult = null;
        VoiceCallService.onConnectListener = null;
        // There is no removeCallbacks here, since this is the timeout itself running.
        channel.timeout = null;
        pending.error("voice-call-service-timeout", "The voice-call service did not start in time", null);
    }
}
