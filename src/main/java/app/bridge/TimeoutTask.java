/*
 * Delayed and background work picked by kind: 5 loads the caller's avatar for the incoming-call
 * screen, 6 ends a ring that was not answered in time, 7 retries attaching the mic level monitor,
 * 9 fails a screen-capture start that the service did not confirm in time.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Bitmap;

import app.call.AvatarUtils;
import app.call.CallListener;
import app.call.CallManager;
import app.call.IncomingCallData;
import app.call.MicLevelMonitor;

import io.flutter.plugin.common.MethodChannel;

import ru.selmeto.vborsh.ScreenCaptureService;

public final class TimeoutTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TimeoutTask(int kind, Object first) {
        this(kind, first, null);
    }

    public TimeoutTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                // Off the main thread: the downloaded avatar replaces the generated one.
                IncomingCallData data = (IncomingCallData) first;
                CallListener screen = (CallListener) second;
                Bitmap bitmap = AvatarUtils.downloadBitmap(1500, data.fromAvatar);
                if (bitmap != null) {
                    data.avatarBitmap = bitmap;
                    CallManager.mainHandler.post(() -> screen.setAvatar(bitmap));
                }
                break;
            }
            case 6: {
                CallManager.endCall((Context) second, (String) first, "timeout");
                break;
            }
            case 7: {
                MicLevelMonitor monitor = (MicLevelMonitor) first;
                monitor.retryScheduled = false;
                monitor.attachProcessor();
                break;
            }
            default: {
                ScreenCaptureChannel channel = (ScreenCaptureChannel) first;
                MethodChannel.Result pending = (MethodChannel.Result) channel.pendingResult;
                if (pending != null) {
                    channel.pendingResult = null;
                    ScreenCaptureService.startListener = null;
                    channel.timeout = null;
                    pending.error("screen-capture-service-timeout", "The screen-capture service did not start in time", null);
                }
                break;
            }
        }
    }
}
