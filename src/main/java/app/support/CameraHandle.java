/*
 * An open camera. Releasing it here is immediate, so release() gives a completed future.
 */
package app.support;

import app.futureimpl.CompletedFutures;
import app.futures.FutureCompleter;

public final class CameraHandle {
    public final String id;
    public int releases;

    public CameraHandle(String id) {
        this.id = id;
    }

    public FutureCompleter release() {
        releases++;
        return CompletedFutures.EMPTY;
    }
}
