/*
 * Runnable that MicLevelMonitor.process posts to the main-thread handler to pass one level to the
 * current event sink.
 */
package app.call;

import io.flutter.plugin.common.EventChannel;

/**
 * Delivers a level from the audio thread to the event sink on the main thread.
 */
public final class MicLevelPost implements Runnable {

    public final MicLevelMonitor owner;

    public final double level;

    public MicLevelPost(MicLevelMonitor owner, double level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public final void run() {
        EventChannel.EventSink sink = owner.eventSink;
        if (sink != null) sink.success(level);
    }
}
