/*
 * One service channel of MainActivity (screen capture or voice call): the context that starts the
 * service, the channel, the main handler, and the start that waits for the service with its timeout.
 */
package app.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ScreenCaptureChannel {
    public final Object context;
    public final Object channel;
    public final Object handler = new Handler(Looper.getMainLooper());
    public Object pendingResult;
    public Object timeout;

    public ScreenCaptureChannel(Context context, Object channel) {
        this.context = context;
        this.channel = channel;
    }
}
