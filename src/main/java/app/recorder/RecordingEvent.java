/*
 * One event of a recording (start, status, finalize...), by name.
 */
package app.recorder;

public final class RecordingEvent {
    public final String name;

    public RecordingEvent(String name) {
        this.name = name;
    }
}
