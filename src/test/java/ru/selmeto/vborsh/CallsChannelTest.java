/*
 * Drives the "vborsh/calls" channel from the Dart side of a launched MainActivity and checks what
 * each method leaves behind: posted notifications, the CallManager ringing table, CallOverlay's
 * call id, the headless engine in CallEngineHolder, held keyguard replies and started settings
 * activities. Each test begins with TestSupport.reset() and a fresh launch, because those holders
 * are static and would otherwise carry one test's ring into the next. Replies are read through
 * DartMessenger.Reply, whose answered, implemented and value fields tell apart a held reply, a
 * not-implemented method and a null success.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.bridge.MultiplexHandler;
import app.call.CallEngineHolder;
import app.call.CallManager;
import app.call.CallOverlay;

import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import io.flutter.embedding.engine.dart.DartMessenger;

/** What Dart asks over "vborsh/calls". */
@RunWith(HostTestRunner.class)
public class CallsChannelTest {
    /**
     * Kept so a test can pause, stop and destroy the activity and leave the app with no window.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartMessenger dart;

    @Before
    public void setUp() {
        TestSupport.reset();
        controller = TestSupport.launch(TestSupport.launcherIntent());
        activity = controller.get();
        dart = TestSupport.dart(activity);
    }

    /**
     * Waits through TestSupport.await so a reply that arrives after the call returns is still
     * read; the unlock test skips this helper so it can see a reply that is still held.
     */
    DartMessenger.Reply call(String method, Object arguments) throws InterruptedException {
        return TestSupport.await(dart.call("vborsh/calls", method, arguments));
    }

    /**
     * A ring that passes the channel's checks: the shared RING_ID, a numeric conversation id and
     * fromId, and video on; the end calls below match it by conversation id 11.
     */
    static Map<String, Object> ringArgs() {
        Map<String, Object> args = new HashMap<>();
        args.put("ringId", TestSupport.RING_ID);
        args.put("conversationId", 11);
        args.put("fromId", "22");
        args.put("fromName", "Ann");
        args.put("video", true);
        return args;
    }

    @Test
    public void ringFromDartThenEndInAppThenEnd() throws Exception {
        // A valid ring answers TRUE and posts exactly one notification.
        assertEquals(Boolean.TRUE, call("ring", ringArgs()).value);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, manager.getActiveNotifications().length);
        // Ringing again with the same ringId is still accepted, but the arguments must be a map
        // holding the ring fields, so a string or an empty map answers FALSE.
        assertEquals(Boolean.TRUE, call("ring", ringArgs()).value);
        assertEquals(Boolean.FALSE, call("ring", "not a map").value);
        assertEquals(Boolean.FALSE, call("ring", new HashMap<>()).value);

        Map<String, Object> end = new HashMap<>();
        // The conversation id is sent as the string "11" yet still matches the ring that was sent
        // with the integer 11.
        end.put("conversationId", "11");
        end.put("reason", "inApp");
        // Ending with reason inApp removes the notification but keeps the entry in ringingCalls,
        // with its avatar not yet loaded.
        assertNull(call("end", end).value);
        assertEquals(0, manager.getActiveNotifications().length);
        assertFalse(CallManager.ringingCalls.get(TestSupport.RING_ID).avatarLoaded);

        // With the overlay marked as showing conversation 11, a remote end drops the ring from the
        // table and clears the overlay id.
        CallOverlay.overlayCallId = "11";
        end.put("reason", "remote");
        call("end", end);
        assertTrue(CallManager.ringingCalls.isEmpty());
        assertNull(CallOverlay.overlayCallId);
    }

    @Test
    public void declineSentFinishesTheHeldResultAndTheEngineGoesThreeSecondsLater() throws Exception {
        // No window: the decline starts the headless engine.
        controller.pause().stop().destroy();
        // The decline carries the extras of a parsed ring, so the receiver sees the same fields a
        // push would give it.
        Intent decline = new Intent(activity, CallActionReceiver.class).setAction("ru.example.vborsh.call.DECLINE");
        PushMessagingServiceTest.parse().putExtrasInto(decline);
        TestSupport.context().sendBroadcast(decline);
        TestSupport.idle();
        // The receiver's broadcast result is still held while the decline waits for Dart.
        assertNotNull(CallManager.pendingResult);
        assertNotNull(CallEngineHolder.engine);
        // The decline started the headless engine, whose Dart side now holds the calls channel.
        CallEngineHolder.engine.dartExecutor.dartMessenger.call("vborsh/calls", "declineSent", null);
        // declineSent finishes that held result; the engine is still there two seconds later and
        // gone by four.
        assertNull(CallManager.pendingResult);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(CallEngineHolder.engine);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(CallEngineHolder.engine);
    }

    @Test
    public void lockScreenUnlockAndSettings() throws Exception {
        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        // While the device is unlocked, unlock answers TRUE at once.
        assertEquals(Boolean.TRUE, call("unlock", null).value);
        shadowOf(keyguard).setKeyguardLocked(true);
        // Called without await so the reply can be seen unanswered while the keyguard is locked;
        // unlocking then answers it TRUE.
        DartMessenger.Reply unlock = dart.call("vborsh/calls", "unlock", null);
        assertFalse(unlock.answered);
        shadowOf(keyguard).setKeyguardLocked(false);
        assertEquals(Boolean.TRUE, unlock.value);

        // lockScreenStatus returns a map of boolean flags, read here as the launched environment
        // reports them.
        Map status = (Map) call("lockScreenStatus", null).value;
        assertEquals(Boolean.FALSE, status.get("xiaomi"));
        assertEquals(Boolean.TRUE, status.get("showOnLock"));
        assertEquals(Boolean.TRUE, status.get("backgroundWindows"));

        assertEquals(Boolean.FALSE, status.get("fullScreen"));
        // With full-screen intents not allowed, opening settings starts the full-screen-intent
        // page for this app, passed as a package: URI.
        assertEquals(Boolean.TRUE, call("openLockScreenSettings", null).value);
        Intent settings = shadowOf(TestSupport.context()).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", settings.getAction());
        assertEquals("package:ru.selmeto.vborsh", settings.getData().toString());

        // voipToken and setMuted succeed with null, while a method the handler does not know is
        // reported as not implemented.
        assertNull(call("voipToken", null).value);
        assertNull(call("setMuted", true).value);
        assertFalse(call("whatever", null).implemented);
    }

    @Test
    public void everyCallAnswersNullWithoutAContext() {
        // With no app context stored, the handler is called directly and still answers ring with a
        // null success instead of failing or staying silent.
        app.call.CallEvents.appContext = null;
        DartMessenger.Reply reply = new DartMessenger.Reply();
        new MultiplexHandler(8).onMethodCall(new MethodCall("ring", ringArgs()), reply);
        assertTrue(reply.answered && reply.implemented && reply.value == null);
    }
}
