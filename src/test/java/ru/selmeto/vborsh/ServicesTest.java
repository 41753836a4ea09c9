/*
 * Each test calls the vborsh/screen_capture or vborsh/voice_call channel through the engine's
 * DartMessenger as Dart would. It then lets Robolectric run the service that call started, through
 * run(), and checks the Dart reply, the foreground notification and any stop. A start reply stays
 * open until the service is up. It fails with a timeout when the service never comes, and fails
 * when a later start or a stop supersedes it; after() moves the clock so those timeouts fire.
 * setUp resets the app's static state before each test.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import io.flutter.embedding.engine.dart.DartMessenger;

/** The screen-capture and voice-call services as Dart starts and stops them. */
@RunWith(HostTestRunner.class)
public class ServicesTest {
    MainActivity activity;
    DartMessenger dart;
    ShadowApplication app;

    @Before
    public void setUp() {
        // Static state must be cleared before the launch, or the new activity would start with
        // channels, calls and service flags left by an earlier test.
        TestSupport.reset();
        activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        dart = TestSupport.dart(activity);
        app = shadowOf(TestSupport.context());
        // Drops any start queued during launch, so getNextStartedService in run() meets only the
        // services the test's own calls asked for.
        app.clearStartedServices();
    }

    /** The host runs the service the app asked for. */
    <T extends android.app.Service> ServiceController<T> run(Class<T> type) {
        Intent started = app.getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Builds the service from that very intent, so onStartCommand sees the extras the Dart
        // call carried, then drives onCreate and one onStartCommand with start id 1.
        ServiceController<T> controller = Robolectric.buildService(type, started).create().startCommand(0, 1);
        // Runs what the service posted to the main looper; the start reply to Dart arrives only
        // here, which is why tests see it unanswered before run() and answered after.
        TestSupport.idle();
        return controller;
    }

    /**
     * Moves the main looper's clock forward and runs each task that falls due; after(5) is how
     * these tests make the pending-start timeouts fire.
     */
    static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void screenCaptureStartsStopsSupersedesAndTimesOut() {
        Map<String, Object> args = new HashMap<>();
        args.put("title", "Sharing");
        DartMessenger.Reply start = dart.call("vborsh/screen_capture", "start", args);
        assertFalse(start.answered);
        ServiceController<ScreenCaptureService> service = run(ScreenCaptureService.class);
        assertTrue(start.answered && start.errorCode == null);
        assertEquals(4201, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Sharing", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // Five seconds on, the answered start still has no error: once answered, its timeout no
        // longer fails it.
        after(5);
        assertNull(start.errorCode);

        dart.call("vborsh/screen_capture", "stop", null);
        assertEquals(ScreenCaptureService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // Neither start is run: the second start fails the first at once with the replaced code,
        // and the second itself is left to time out after five seconds.
        DartMessenger.Reply first = dart.call("vborsh/screen_capture", "start", null);
        DartMessenger.Reply second = dart.call("vborsh/screen_capture", "start", null);
        assertEquals("screen-capture-service-replaced", first.errorCode);
        after(5);
        assertEquals("screen-capture-service-timeout", second.errorCode);

        // A stop that comes while a start is in flight ends the service as soon as it is up.
        app.clearStartedServices();
        dart.call("vborsh/screen_capture", "start", null);
        dart.call("vborsh/screen_capture", "stop", null);
        assertTrue(shadowOf(run(ScreenCaptureService.class).get()).isStoppedBySelf());
    }

    @Test
    public void screenCaptureStaysUpWhenAStopCameWithNothingRunning() {
        // A stop with no service up and no start in flight must not linger and end the next
        // service, unlike the in-flight case in the test above.
        dart.call("vborsh/screen_capture", "stop", null);
        DartMessenger.Reply start = dart.call("vborsh/screen_capture", "start", null);
        ServiceController<ScreenCaptureService> service = run(ScreenCaptureService.class);
        assertTrue(start.answered && start.errorCode == null);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void voiceCallShowsRepostsDisconnectsAndStops() {
        // Granting RECORD_AUDIO is what adds the microphone type: 130 below is media playback (2)
        // plus microphone (128), while the test without the grant gets 2.
        app.grantPermissions("android.permission.RECORD_AUDIO");
        Map<String, Object> args = new HashMap<>();
        args.put("title", "Call with Ann");
        args.put("disconnect", "Hang up");
        DartMessenger.Reply show = dart.call("vborsh/voice_call", "show", args);
        ServiceController<VoiceCallService> service = run(VoiceCallService.class);
        assertTrue(show.answered && show.errorCode == null);
        assertEquals(130, service.get().foregroundTypes);
        assertTrue(service.get().wifiLock.isHeld());
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(4202, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Hang up", shown.actions[0].title.toString());

        // A second show with a new title reposts the notification under the same id 4202; idle
        // lets the repost run before the manager is read.
        args.put("title", "Still Ann");
        assertTrue(dart.call("vborsh/voice_call", "show", args).answered);
        TestSupport.idle();
        android.app.NotificationManager manager = activity.getSystemService(android.app.NotificationManager.class);
        assertEquals("Still Ann", shadowOf(manager).getNotification(4202).extras.getString(Notification.EXTRA_TITLE));

        // The notification's Disconnect reaches Dart; its content intent reopens the app as "open".
        Intent disconnect = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        // Delivers the action's saved intent to the running service as its second start (start id
        // 2), as a tap on Disconnect would.
        service.withIntent(disconnect).startCommand(0, 2);
        activity.onNewIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("[disconnect, open]", methods("vborsh/voice_call"));

        dart.call("vborsh/voice_call", "stop", null);
        assertEquals(VoiceCallService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(VoiceCallService.active);
    }

    @Test
    public void voiceCallStartFailsOnTimeoutOrStop() {
        DartMessenger.Reply late = dart.call("vborsh/voice_call", "show", null);
        after(5);
        assertEquals("voice-call-service-timeout", late.errorCode);

        DartMessenger.Reply stopped = dart.call("vborsh/voice_call", "show", null);
        // A stop before the service is up fails the pending show with this message and leaves
        // stopPending set.
        dart.call("vborsh/voice_call", "stop", null);
        assertEquals("Stopped before it started", stopped.errorMessage);
        assertTrue(VoiceCallService.stopPending);

        // Without permission to record, the service runs as playback only; the stop above was for
        // the start it failed, not for this one.
        app.clearStartedServices();
        DartMessenger.Reply show = dart.call("vborsh/voice_call", "show", null);
        ServiceController<VoiceCallService> service = run(VoiceCallService.class);
        // 2 is media playback alone, since this test never granted RECORD_AUDIO; the service is
        // not stopped by itself even though stopPending was set above.
        assertEquals(2, service.get().foregroundTypes);
        assertTrue(show.answered && show.errorCode == null);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void voiceCallStaysUpWhenStopsCameWithNoCall() {
        dart.call("vborsh/voice_call", "stop", null);
        dart.call("vborsh/voice_call", "stop", null);
        DartMessenger.Reply show = dart.call("vborsh/voice_call", "show", null);
        ServiceController<VoiceCallService> service = run(VoiceCallService.class);
        assertTrue(show.answered && show.errorCode == null);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(4202, shadowOf(service.get()).getLastForegroundNotificationId());
    }

    /**
     * Joins, in order, the names of the methods the app sent to Dart on the channel as "[a, b]";
     * the separator is skipped while only "[" is in the builder, and no calls give "[]".
     */
    String methods(String channel) {
        StringBuilder names = new StringBuilder("[");
        for (io.flutter.plugin.common.MethodCall call : TestSupport.sent(dart, channel)) {
            names.append(names.length() > 1 ? ", " : "").append(call.method);
        }
        return names.append("]").toString();
    }
}
