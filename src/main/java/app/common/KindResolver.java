/*
 * Resolvers picked by kind. Kind 13: the camera registry's release of all cameras; it keeps the
 * completer in the registry, and the last camera to finish releasing completes it (PairTask 25).
 */
package app.common;

import app.camera.CameraRuntime;
import app.futures.FutureCompleter;
import app.futures.FutureResolver;

public final class KindResolver implements FutureResolver {
    public final int kind;
    public final Object owner;

    public KindResolver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object shutdownInternal(FutureCompleter completer) {
        CameraRuntime.Registry registry = (CameraRuntime.Registry) owner;
        synchronized (registry.lock) {
            registry.deinitFuture = completer;
        }
        return "CameraRepository-deinit";
    }
}
