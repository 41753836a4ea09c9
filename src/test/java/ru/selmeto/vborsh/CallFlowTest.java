/*
 * Follows a ring from its push through the notification, the full-screen IncomingCallActivity, the
 * decline paths, the event backlog kept for Dart and the headless engine run for rings. Time moves
 * by idling the main looper for set seconds, so timeouts are checked without real waiting. setUp
 * resets shared state and fetches the NotificationManager whose active notifications the tests
 * inspect.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.call.CallEngineHolder;
import app.call.CallEvents;
import app.call.CallManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import io.flutter.embedding.engine.dart.DartMessenger;

/** A ring's life after the push, on screen, in the events and in the engine. */
@RunWith(HostTestRunner.class)
public class CallFlowTest {
    NotificationManager manager;

    @Before
    public void setUp() {
        TestSupport.reset();
        manager = TestSupport.context().getSystemService(NotificationManager.class);
    }

    /**
     * Posts a ring for the given id and returns the first active notification, taken to be the
     * ring's own.
     */
    Notification ring() {
        PushMessagingServiceTest.ring(TestSupport.RING_ID);
        return manager.getActiveNotifications()[0].getNotification();
    }

    /**
     * Idles first so events posted to the looper have landed, then returns the newest pending one.
     */
    Map lastEvent() {
        TestSupport.idle();
        return (Map) CallEvents.pendingEvents.get(CallEvents.pendingEvents.size() - 1);
    }

    /**
     * Moves the main looper's clock ahead by the given seconds, running each delayed task that
     * falls due.
     */
    static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ringTimesOutAfterSixtySeconds() {
        ring();
        // At 59 seconds the ring is still live, and by 61 it is gone with reason "timeout" and no
        // notification, bracketing a sixty-second limit.
        after(59);
        assertEquals("ringing", lastEvent().get("type"));
        after(2);
        assertEquals("gone", lastEvent().get("type"));
        assertEquals("timeout", lastEvent().get("reason"));
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void incomingCallScreenShowsAdoptsOrFinishes() {
        Intent show = shadowOf(ring().fullScreenIntent).getSavedIntent();
        IncomingCallActivity screen = Robolectric.buildActivity(IncomingCallActivity.class, show).setup().get();
        assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.call_name)).getText().toString());
        assertEquals("Video call · work", ((TextView) screen.findViewById(R.id.call_type)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.call_avatar)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_answer_video_box).getVisibility());
        // The gap is expected to be 40 dp converted to pixels with the display density and
        // rounded.
        assertEquals(Math.round(40 * screen.getResources().getDisplayMetrics().density),
                screen.findViewById(R.id.call_gap).getLayoutParams().width);
        assertTrue(CallManager.activities.contains(screen));
        assertFalse(screen.isFinishing());

        // The app lost its rings while the notification still shows: the screen adopts the ring.
        CallManager.ringingCalls.clear();
        IncomingCallActivity adopting = Robolectric.buildActivity(IncomingCallActivity.class, show).setup().get();
        assertFalse(adopting.isFinishing());
        assertTrue(CallManager.ringingCalls.get(TestSupport.RING_ID).avatarLoaded);
        assertTrue(CallManager.timeouts.containsKey(TestSupport.RING_ID));

        // With neither a notification nor a ring left, a newly opened screen finishes at once.
        manager.cancelAll();
        CallManager.ringingCalls.clear();
        assertTrue(Robolectric.buildActivity(IncomingCallActivity.class, show).setup().get().isFinishing());
    }

    @Test
    public void declineFromTheScreen() {
        Intent show = shadowOf(ring().fullScreenIntent).getSavedIntent();
        IncomingCallActivity screen = Robolectric.buildActivity(IncomingCallActivity.class, show).setup().get();
        // Declining from the screen emits a "decline" event, finishes the screen, and removes the
        // ring and its notification.
        screen.findViewById(R.id.call_decline).performClick();
        assertEquals("decline", lastEvent().get("type"));
        assertTrue(screen.isFinishing());
        assertTrue(CallManager.ringingCalls.isEmpty());
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void declineFromTheNotificationHoldsTheBroadcastResult() {
        Notification call = ring();
        // actions[0] is Decline; actions[1], used below, is Answer.
        Intent decline = shadowOf(call.actions[0].actionIntent).getSavedIntent();
        // Destroying the headless engine first shows the broadcast starts a new one; the pending
        // broadcast result is held until ten seconds have passed.
        CallEngineHolder.engine.destroy();
        assertNull(CallEngineHolder.engine);
        TestSupport.context().sendBroadcast(decline);
        TestSupport.idle();
        assertEquals("decline", lastEvent().get("type"));
        assertNotNull(CallManager.pendingResult);
        assertNotNull(CallEngineHolder.engine);
        after(10);
        assertNull(CallManager.pendingResult);
    }

    @Test
    public void aRingWithTheWindowInTheBackgroundStaysWithTheWindowsDart() {
        ActivityController<MainActivity> controller = TestSupport.launch(TestSupport.launcherIntent());
        DartMessenger dart = TestSupport.dart(controller.get());
        // Taking events marks this window's Dart as listening, so once it is backgrounded the ring
        // goes to it and no headless engine starts.
        dart.call("vborsh/calls", "takeEvents", null);
        controller.pause().stop();
        Notification call = ring();
        assertNull(CallEngineHolder.engine);
        Intent answer = shadowOf(call.actions[1].actionIntent).getSavedIntent();
        // Answer targets MainActivity, so it arrives through newIntent on the existing activity.
        assertEquals(MainActivity.class.getName(), answer.getComponent().getClassName());
        controller.newIntent(answer);
        TestSupport.idle();
        List<MethodCall> sent = TestSupport.sent(dart, "vborsh/calls");
        assertEquals("ringing", ((Map) sent.get(0).arguments).get("type"));
        assertEquals("answer", ((Map) sent.get(sent.size() - 1).arguments).get("type"));
    }

    @Test
    public void eventsWaitInABacklogOfThirtyTwoUntilDartListens() {
        MainActivity activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        // Forty events pass a backlog of thirty-two, so the oldest eight (n = 0 to 7) are dropped
        // and the first kept has n = 8; nothing is sent while Dart has not asked.
        for (int i = 0; i < 40; i++) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("n", i);
            CallEvents.sendEvent("e", event);
        }
        TestSupport.idle();
        assertEquals(32, CallEvents.pendingEvents.size());
        assertEquals(8, ((Map) CallEvents.pendingEvents.get(0)).get("n"));
        assertTrue(TestSupport.sent(TestSupport.dart(activity), "vborsh/calls").isEmpty());

        DartMessenger dart = TestSupport.dart(activity);
        // takeEvents hands over all thirty-two and empties the backlog; later events go straight
        // to Dart as "onEvent".
        assertEquals(32, ((java.util.List) dart.call("vborsh/calls", "takeEvents", null).value).size());
        CallEvents.sendEvent("e", new HashMap());
        TestSupport.idle();
        assertEquals("onEvent", TestSupport.sent(dart, "vborsh/calls").get(0).method);
        assertTrue(CallEvents.pendingEvents.isEmpty());
    }

    @Test
    public void headlessEngineStartsOnceAndGoesThirtySecondsAfterTheLastRing() {
        ring();
        FlutterEngine engine = CallEngineHolder.engine;
        assertEquals("main", engine.dartExecutor.running.function);
        assertSame(engine.dartExecutor.dartMessenger, CallEvents.messenger);
        PushMessagingServiceTest.ring("1b4e28ba-2fa1-11d2-883f-0016d3cca427");
        assertSame(engine, CallEngineHolder.engine);

        TestSupport.push("v", "1", "kind", "call-stop", "ringId", TestSupport.RING_ID);
        after(31);
        assertFalse(engine.destroyed);
        TestSupport.push("v", "1", "kind", "call-stop", "ringId", "1b4e28ba-2fa1-11d2-883f-0016d3cca427");
        after(29);
        assertFalse(engine.destroyed);
        after(2);
        assertTrue(engine.destroyed);
        assertNull(CallEngineHolder.engine);
        assertNull(CallEvents.channel);
    }
}
