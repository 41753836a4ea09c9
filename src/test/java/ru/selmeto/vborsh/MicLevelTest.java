/*
 * Tests MicLevelMonitor, which MainActivity creates and which attaches itself to the WebRTC
 * plugin's capture post-processing once the plugin exists, retrying on the main looper until then.
 * Frames pushed through that adapter produce level events on "vborsh/mic_level" while Dart
 * listens, and the "vborsh/mic_gate" channel decides whether those frames are zeroed in place.
 * setUp and tearDown clear the plugin singleton so each test controls when the plugin appears.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.call.MicLevelMonitor;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;

import io.flutter.plugin.common.MethodCall;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import io.flutter.embedding.engine.dart.DartMessenger;

/** The mic level stream and the mic gate. */
@RunWith(HostTestRunner.class)
public class MicLevelTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        FlutterWebRTCPlugin.sharedSingleton = null;
    }

    @After
    public void tearDown() {
        FlutterWebRTCPlugin.sharedSingleton = null;
    }

    /**
     * Writes the samples through a float view, so the buffer's own position stays at 0 and the
     * adapter reads the whole frame.
     */
    static ByteBuffer frame(float... samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(samples);
        return buffer;
    }

    @Test
    public void attachRetriesWhileThePluginIsMissing() {
        MicLevelMonitor monitor = TestSupport.launch(TestSupport.launcherIntent()).get().rtcEngine;
        // Ten 250 ms intervals with no plugin give 11 attempts: the first plus one per interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250 * 10));
        assertEquals(11, monitor.attempts);
        // Creating the plugin lets the next retry find it and add the monitor to its capture
        // processors.
        FlutterWebRTCPlugin plugin = new FlutterWebRTCPlugin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(plugin.getAudioProcessingController().capturePostProcessing.audioProcessors.contains(monitor));

        FlutterWebRTCPlugin.sharedSingleton = null;
        // A monitor whose plugin never comes stops at 41 attempts, the first plus forty retries,
        // and schedules no more even though 30 seconds pass.
        MicLevelMonitor late = new MicLevelMonitor(new DartMessenger());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(41, late.attempts);
        assertFalse(late.retryScheduled);
    }

    @Test
    public void levelIsStreamedClampedAndTheGateMutes() throws Exception {
        AudioProcessingAdapter adapter = new FlutterWebRTCPlugin().getAudioProcessingController().capturePostProcessing;
        MainActivity activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        DartMessenger dart = TestSupport.dart(activity);
        dart.listen("vborsh/mic_level", null);

        // The asserted 0.5 matches 16384, the loudest sample, over 32768, and 40000 lies above
        // that scale and clamps to 1.0; each later frame is sent 40 ms after the one before it.
        adapter.process(48000, 1, frame(100f, -16384f, 5f));
        TestSupport.idle();
        Thread.sleep(40);
        adapter.process(48000, 1, frame(40000f));
        TestSupport.idle();
        List<MethodCall> events = TestSupport.sent(dart, "vborsh/mic_level");
        assertEquals(0.5, (Double) events.get(0).arguments, 1e-9);
        assertEquals(1.0, (Double) events.get(1).arguments, 1e-9);

        dart.call("vborsh/mic_gate", "setOpen", Collections.singletonMap("open", false));
        ByteBuffer muted = frame(8192f, 8192f);
        Thread.sleep(40);
        // With the gate closed the samples are zeroed in place, yet the level event still reports
        // 0.25 from the unmuted 8192.
        adapter.process(48000, 1, muted);
        TestSupport.idle();
        assertEquals(0f, muted.asFloatBuffer().get(0), 0f);
        assertEquals(0.25, (Double) TestSupport.sent(dart, "vborsh/mic_level").get(2).arguments, 1e-9);

        // setOpen with no arguments reopens the gate, so the next frame passes through unchanged.
        dart.call("vborsh/mic_gate", "setOpen", null);
        ByteBuffer open = frame(8192f);
        adapter.process(48000, 1, open);
        assertEquals(8192f, open.asFloatBuffer().get(0), 0f);

        // After Dart cancels the stream no further level is sent, so the count stays at three.
        dart.cancel("vborsh/mic_level", null);
        Thread.sleep(40);
        adapter.process(48000, 1, frame(100f));
        TestSupport.idle();
        assertEquals(3, TestSupport.sent(dart, "vborsh/mic_level").size());
    }
}
