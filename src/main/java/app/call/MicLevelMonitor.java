/*
 * Hooks into the WebRTC plugin's capture post-processing. For every captured frame it measures the
 * peak sample, mutes the frame while the gate is closed, and sends a level from 0 to 1 on the
 * "vborsh/mic_level" stream about 30 times a second at most. The constructor registers both
 * channels and calls attachProcessor, which retries every 250 ms while the plugin is not ready.
 * onListen and onCancel set and clear eventSink, and process hands levels to the main thread
 * through MicLevelPost.
 */
package app.call;

import android.os.Handler;
import android.os.Looper;

import app.bridge.DispatchHandler;
import app.bridge.TimeoutTask;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;
import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.embedding.engine.dart.DartMessenger;

/**
 * Publishes the peak level of the captured WebRTC microphone audio on the
 * "vborsh/mic_level" event channel. While the gate is closed the captured
 * samples are replaced with silence.
 */
public final class MicLevelMonitor
        implements EventChannel.StreamHandler, AudioProcessingAdapter.ExternalAudioFrameProcessing {

    /** Minimum interval between two level events. */
    private static final long EMIT_INTERVAL_MS = 33L;

    /** Full scale of the samples. */
    private static final double MAX_I16 = 32768.0;

    /** How many times attaching to the WebRTC capture pipeline is tried. */
    private static final int MAX_ATTEMPTS = 40;

    /**
     * 40 retries at this spacing give the plugin about 10 seconds to appear.
     */
    private static final long ATTACH_RETRY_MS = 250L;

    public final EventChannel levelChannel;
    public final MethodChannel gateChannel;
    public final Handler handler;

    /**
     * Volatile because process reads it on the audio thread while onListen and onCancel change it
     * on the main thread.
     */
    public volatile EventChannel.EventSink eventSink;

    /** Whether captured audio passes through; when false it is muted. */
    public volatile boolean gateEnabled;

    public AudioProcessingAdapter audioAdapter;
    public int attempts;
    public boolean retryScheduled;

    public double peakLevel;
    public long lastEmitMillis;

    public MicLevelMonitor(DartMessenger messenger) {
        levelChannel = new EventChannel(messenger, "vborsh/mic_level");
        gateChannel = new MethodChannel(messenger, "vborsh/mic_gate");
        handler = new Handler(Looper.getMainLooper());
        gateEnabled = true;

        levelChannel.setStreamHandler(this);
        gateChannel.setMethodCallHandler(new DispatchHandler(2, this));
        attempts = 0;
        attachProcessor();
    }

    /**
     * Attaches to the capture post-processing of the WebRTC plugin. While the plugin
     * is not ready, it is tried again after a delay, a limited number of times.
     */
    public final void attachProcessor() {
        // Once attached, later calls from onListen do nothing, so the processor is never added
        // twice.
        if (audioAdapter != null) return;

        AudioProcessingAdapter adapter = null;
        try {
            FlutterWebRTCPlugin plugin = FlutterWebRTCPlugin.sharedSingleton;
            if (plugin != null) {
                AudioProcessingController controller = plugin.getAudioProcessingController();
                if (controller != null) adapter = controller.capturePostProcessing;
            }
        } catch (Throwable noPlugin) {
            // The level meter is optional; a missing plugin is not an error.
        }

        if (adapter != null) {
            adapter.addProcessor(this);
            audioAdapter = adapter;
            return;
        }

        // Only failures are counted: attempts 0 through 39 schedule a retry, so at most 41 tries
        // are made before giving up until the next onListen.
        if (attempts++ >= MAX_ATTEMPTS) return;
        // retryScheduled keeps at most one retry posted at a time.
        if (retryScheduled) return;
        retryScheduled = true;
        handler.postDelayed(
            new TimeoutTask(7, this),
            ATTACH_RETRY_MS);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
        peakLevel = 0.0;
        // A lastEmitMillis of 0 makes the first frame after listening emit at once.
        lastEmitMillis = 0;
        // A new listener gets a fresh set of attach attempts.
        attempts = 0;
        attachProcessor();
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void process(int sampleRateHz, int numChannels, ByteBuffer buffer) {
        // The buffer is viewed in place as native-order floats, so the zeros written below change
        // the audio itself.
        FloatBuffer samples = buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        double framePeak = 0;
        int count = samples.remaining();
        if (gateEnabled) {
            for (int i = 0; i < count; i++) {
                double v = Math.abs((double) samples.get(i));
                if (v > framePeak) framePeak = v;
            }
        } else {
            // With the gate closed, each sample is measured before it is zeroed, so the meter
            // still moves while the outgoing audio is silent.
            for (int i = 0; i < count; i++) {
                double v = Math.abs((double) samples.get(i));
                if (v > framePeak) framePeak = v;
                samples.put(i, 0.0F);
            }
        }

        // Example: a frame peak of 16384 gives 0.5, while 40000 would give about 1.22 and is
        // clamped to 1.0.
        double level = framePeak / MAX_I16;
        if (level > 1.0) level = 1.0;
        if (level > peakLevel) peakLevel = level;

        long now = System.currentTimeMillis();
        // Frames inside the 33 ms window only raise peakLevel, so each emitted value is the
        // loudest frame since the previous emit.
        if (now - lastEmitMillis < EMIT_INTERVAL_MS) return;
        lastEmitMillis = now;
        double emit = peakLevel;
        peakLevel = 0.0;
        // The sink is called on the main thread through MicLevelPost, which checks it again in
        // case onCancel ran in between.
        if (eventSink != null) handler.post(new MicLevelPost(this, emit));
    }

    /**
     * No state depends on the rate or channel count, so these callbacks have nothing to do.
     */
    @Override
    public void initialize(int sampleRateHz, int numChannels) {
    }

    @Override
    public void reset(int newRateHz) {
    }
}
