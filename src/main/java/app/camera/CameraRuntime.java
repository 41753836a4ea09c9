/*
 * The camera runtime: its coordinator, the rotation tracker (made on first use), the registry of
 * open cameras and the executor its completions run on.
 */
package app.camera;

import android.content.Context;

import app.futures.FutureCompleter;
import app.support.CameraHandle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CameraRuntime {
    public final Coordinator coordinator = new Coordinator();
    public final Lazy<RotationTracker> rotationTracker;
    public final Registry registry = new Registry();
    public final Executor executor;

    public CameraRuntime(Context context, Executor executor) {
        this.executor = executor;
        this.rotationTracker = LazyKt.lazy(() -> new RotationTracker(context));
    }

    /** Coordinates the cameras in use; stops for good on shutdown. */
    public static final class Coordinator {
        public boolean stopped;

        public void shutdown() {
            stopped = true;
        }
    }

    /** Open cameras by id, the ones still releasing, and the pending release of them all. */
    public static final class Registry {
        public final Object lock = new Object();
        public final LinkedHashMap<String, CameraHandle> cameras = new LinkedHashMap<>();
        public final HashSet<CameraHandle> releasing = new HashSet<>();
        public FutureCompleter deinitFuture;
    }
}
