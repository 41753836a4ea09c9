/*
 * Call work from a push, run on the main thread: kind 0 rings (data and avatar), kind 1 ends a
 * ring with a reason.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;

import app.call.CallManager;
import app.call.IncomingCallData;

public final class CallTask implements Runnable {
    public final Context context;
    public final Object first;
    public final Object second;
    public final int kind;

    public CallTask(Context context, Object first, Object second, int kind) {
        this.context = context;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CallManager.ring(context, (IncomingCallData) first, (Bitmap) second, true);
                break;
            }
            default: {
                CallManager.endCall(context, (String) first, (String) second);
                break;
            }
        }
    }
}
