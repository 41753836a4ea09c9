/*
 * A Runnable with two slots, the kind picking the action. Kind 8: a running VoiceCallService
 * re-posts its notification from a new intent. Kind 10: the camera runtime's release is over, so
 * the shutdown's completer completes. Kind 25: one camera finished releasing; it leaves the
 * registry's releasing set, and the last one completes the registry's pending release.
 */
package app.bridge;

import android.content.Intent;

import app.camera.CameraRuntime;
import app.futures.FutureCompleter;

import ru.selmeto.vborsh.VoiceCallService;

public final class PairTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                ((VoiceCallService) first).startCallNotification((Intent) second);
                break;
            case 10:
                ((FutureCompleter) second).set(null);
                break;
            default: {
                CameraRuntime.Registry registry = (CameraRuntime.Registry) first;
                FutureCompleter completer = null;
                synchronized (registry.lock) {
                    registry.releasing.remove(second);
                    if (registry.releasing.isEmpty()) {
                        completer = registry.deinitFuture;
                        registry.deinitFuture = null;
                    }
                }
                if (completer != null) {
                    completer.set(null);
                }
                break;
            }
        }
    }
}
