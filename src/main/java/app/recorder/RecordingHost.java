/*
 * A recorder that reports its events: each goes to the listener on the listener's executor.
 */
package app.recorder;

import app.listeners.RecordingListener;

import java.util.concurrent.Executor;

public final class RecordingHost {
    public void dispatch(RecordingEvent event, Executor executor, RecordingListener listener) {
        executor.execute(() -> listener.onEvent(event));
    }
}
