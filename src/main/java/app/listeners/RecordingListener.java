/*
 * Told about each recording event.
 */
package app.listeners;

import app.recorder.RecordingEvent;

public interface RecordingListener {
    void onEvent(RecordingEvent event);
}
