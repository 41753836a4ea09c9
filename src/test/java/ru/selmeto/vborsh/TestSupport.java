/*
 * Static helpers the tests call in a fixed order: reset, then launch with launcherIntent, then
 * dart on the launched activity to reach its engine's messenger. idle, await and push run work on
 * the Robolectric main looper, push after feeding a data message to PushMessagingService.
 */
package ru.selmeto.vborsh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.call.CallEngineHolder;
import app.call.CallEvents;
import app.call.CallManager;
import app.call.CallOverlay;
import app.call.PushRouter;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugin.common.MethodCall;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import io.flutter.embedding.engine.dart.DartMessenger;

/** Shared steps of the tests: a clean process state, the launcher start, the Dart side, pushes. */
final class TestSupport {
    static final String RING_ID = "0f8fad5b-d9cb-469f-a165-70867728950e";

    private TestSupport() {
    }

    /** The app keeps its state in static fields; each test starts from a fresh process state. */
    static void reset() {
        // A static field added to these classes must be cleared here too, or its value carries
        // from one test into the next.
        CallManager.ringingCalls.clear();
        CallManager.seenAt.clear();
        CallManager.timeouts.clear();
        CallManager.activities.clear();
        CallManager.pendingResult = null;
        CallEvents.pendingEvents.clear();
        CallEvents.channel = null;
        CallEvents.messenger = null;
        CallEvents.engineStarted = false;
        CallEvents.activityRef = null;
        CallEvents.appContext = null;
        CallEngineHolder.engine = null;
        CallEngineHolder.started = false;
        CallOverlay.overlayView = null;
        CallOverlay.overlayActivity = null;
        CallOverlay.overlayCallId = null;
        CallOverlay.overlayPending = false;
        PushRouter.routeTarget = null;
        PushRouter.mainActivity = null;
        PushRouter.pendingData = null;
        PushRouter.running = false;
        PushRouter.initialized = false;
        PushRouter.notifier = null;
        VoiceCallService.active = false;
        VoiceCallService.onConnectListener = null;
        VoiceCallService.engine = null;
        VoiceCallService.stopPending = false;
        VoiceCallService.ready = false;
        VoiceCallService.instance = null;
        ScreenCaptureService.running = false;
        ScreenCaptureService.startListener = null;
        ScreenCaptureService.stopRequested = false;
        FirebaseMessaging.getInstance().d.apiDisabled = false;
    }

    static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity started the way the launcher starts it. */
    static ActivityController<MainActivity> launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so it is fully up before
        // dart() reads its engine.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    static DartMessenger dart(MainActivity activity) {
        return activity.engine.dartExecutor.dartMessenger;
    }

    static void idle() {
        // Runs only tasks due at the current clock time; delayed ones such as start timeouts wait
        // for ServicesTest.after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the reply arrives from whatever thread answers it. */
    static DartMessenger.Reply await(DartMessenger.Reply reply) throws InterruptedException {
        // At most 500 rounds of idling plus a short wait on the reply, so a reply that never comes
        // is returned unanswered instead of hanging; callers check answered.
        for (int i = 0; i < 500 && !reply.answered; i++) {
            idle();
            reply.await(10);
        }
        // One last idle runs work queued once the reply arrived.
        idle();
        return reply;
    }

    static List<MethodCall> sent(DartMessenger dart, String channel) {
        return dart.sentOn(channel);
    }

    /** A data push as Firebase delivers it to the messaging service. */
    static void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments come as key, value pairs: push("a", "1", "b", "2") puts two extras; an odd
        // count throws when it reads the missing last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Runs the messaging service on that intent as the system would deliver it, then idles so
        // its posted work finishes before the test checks.
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
        idle();
    }
}
