/*
 * Exercises MainActivity's Dart-facing channels: push taps from the launch intent and from new
 * intents, foreground tracking in PushRouter, notification permission and token calls, answering a
 * call on a locked device, and the activity and clipboard channels. Push taps arrive as JSON in
 * the ROUTE extra and are sanitized before Dart sees them; the launch tap is held until Dart takes
 * it, while later taps are sent at once. The call tests read the static state of CallEvents,
 * CallManager and CallOverlay directly, which is why setUp resets it before every test.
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
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.call.CallEvents;
import app.call.CallManager;
import app.call.CallOverlay;
import app.call.IncomingCallData;
import app.call.PushRouter;
import app.registry.AppRegistry;

import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import io.flutter.embedding.engine.dart.DartMessenger;

/** What MainActivity and its channels do for Dart. */
@RunWith(HostTestRunner.class)
public class MainActivityTest {
    /**
     * Intent extra carrying a push tap's JSON payload.
     */
    static final String ROUTE = "ru.sampledev.vborsh.push.ROUTE";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Builds an explicit MainActivity intent, usable both as the launch intent and for
     * onNewIntent.
     */
    static Intent tap(String json) {
        return new Intent(TestSupport.context(), MainActivity.class).putExtra(ROUTE, json);
    }

    @Test
    public void tapOnCreateWaitsForDartThenNewTapsGoAtOnce() {
        MainActivity activity = TestSupport.launch(tap("{\"id\":\"5\",\"type\":\"reply\",\"messageId\":\"42\",\"x\":\"y\"}")).get();
        DartMessenger dart = TestSupport.dart(activity);
        // The launch tap waits for takeInitialTap; the unknown key x is dropped and the rest comes
        // back as a map.
        assertEquals("{id=5, type=reply, messageId=42}",
                dart.call("vborsh/push", "takeInitialTap", null).value.toString());
        // A second take returns null: the launch tap is handed over only once.
        assertNull(dart.call("vborsh/push", "takeInitialTap", null).value);

        // Once running, each new tap goes out as onTap at once; malformed JSON and an unknown type
        // are dropped, so of these three only id 6 arrives.
        activity.onNewIntent(tap("{\"id\":\"6\",\"type\":\"mention\"}"));
        activity.onNewIntent(tap("not json"));
        activity.onNewIntent(tap("{\"id\":\"7\",\"type\":\"unknown\"}"));
        List<MethodCall> taps = TestSupport.sent(dart, "vborsh/push");
        assertEquals(1, taps.size());
        assertEquals("onTap", taps.get(0).method);
        assertEquals("{id=6, type=mention}", taps.get(0).arguments.toString());
    }

    @Test
    public void foregroundStateAndAdoptedRingsAreResent() {
        ActivityController<MainActivity> controller = TestSupport.launch(TestSupport.launcherIntent());
        // PushRouter.running follows the activity's resumed state: true after launch, false after
        // pause.
        assertTrue(PushRouter.running);
        controller.pause();
        assertFalse(PushRouter.running);

        // A ring placed in the table while paused, with its avatar loaded; on resume the activity
        // reports it to Dart as an inApp event in CallEvents.pendingEvents.
        IncomingCallData adopted = new IncomingCallData(TestSupport.RING_ID, "1", null, "2", "Ann", null, null, false, null);
        adopted.avatarLoaded = true;
        CallManager.ringingCalls.put(adopted.ringId, adopted);
        controller.resume();
        TestSupport.idle();
        assertTrue(PushRouter.running);
        assertEquals("inApp", ((Map) CallEvents.pendingEvents.get(0)).get("type"));
    }

    @Test
    public void notificationPermissionIsPromptedAndAnswered() {
        MainActivity activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        DartMessenger dart = TestSupport.dart(activity);
        DartMessenger.Reply first = dart.call("vborsh/push", "requestPermission", null);
        // The prompt is issued with request code 28757, and the Dart reply stays open until a
        // result with that code comes back.
        assertEquals(28757, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(first.answered);
        // Result 0 is PERMISSION_GRANTED, which answers the held reply TRUE.
        activity.onRequestPermissionsResult(28757, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        assertEquals(Boolean.TRUE, first.value);
        // A second request is held; a third made while it waits leaves the second answered FALSE.
        DartMessenger.Reply waiting = dart.call("vborsh/push", "requestPermission", null);
        dart.call("vborsh/push", "requestPermission", null);
        assertEquals(Boolean.FALSE, waiting.value);

        // permissionStatus reads whether notifications are enabled, giving denied or granted.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals("denied", dart.call("vborsh/push", "permissionStatus", null).value);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        assertEquals("granted", dart.call("vborsh/push", "permissionStatus", null).value);
    }

    @Test
    public void pushTokenIsFetchedRefreshedOrFails() throws Exception {
        MainActivity activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        DartMessenger dart = TestSupport.dart(activity);
        // The default Firebase app was registered at process start.
        DartMessenger.Reply token = TestSupport.await(dart.call("vborsh/push", "token", null));
        // The fetched token is awaited because it arrives after the call returns.
        assertTrue(((String) token.value).length() > 20);

        // With the messaging API flagged as disabled, the token call answers an error rather than
        // a value, carrying the failure's message.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().d.apiDisabled = true;
        DartMessenger.Reply failed = TestSupport.await(dart.call("vborsh/push", "token", null));
        assertEquals("token", failed.errorCode);
        assertTrue(failed.errorMessage.startsWith("API disabled"));

        // With the registry emptied, token answers null at once, with no await needed and no
        // error.
        AppRegistry.instances.clear();
        DartMessenger.Reply none = dart.call("vborsh/push", "token", null);
        assertTrue(none.answered && none.value == null);

        // A NEW_TOKEN intent to the messaging service forwards the fresh token to Dart as onToken,
        // tagged with provider fcm and platform android.
        org.robolectric.Robolectric.buildService(PushMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fresh"))
                .create().startCommand(0, 1);
        TestSupport.idle();
        MethodCall refreshed = TestSupport.sent(dart, "vborsh/push").get(0);
        assertEquals("onToken", refreshed.method);
        assertEquals("{provider=fcm, token=fresh, platform=android}", refreshed.arguments.toString());
    }

    @Test
    public void answerOnLockedDeviceShowsConnectingOverlayUntilTimeout() {
        // The keyguard is locked first so the answer launch takes the locked-device path.
        shadowOf(TestSupport.context().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        IncomingCallData ring = new IncomingCallData(TestSupport.RING_ID, "11", null, "22", "Ann", null, null, false, null);
        // Launching from the answer intent with video on queues an answer event marked withVideo
        // and locked, shows the connecting overlay and records the ring in seenAt.
        MainActivity activity = TestSupport.launch(CallManager.answerIntent(TestSupport.context(), ring, true)).get();
        TestSupport.idle();
        Map answer = (Map) CallEvents.pendingEvents.get(0);
        assertEquals("answer", answer.get("type"));
        assertEquals(Boolean.TRUE, answer.get("withVideo"));
        assertEquals(Boolean.TRUE, answer.get("locked"));
        assertNotNull(CallOverlay.overlayView);
        assertTrue(CallManager.seenAt.containsKey(TestSupport.RING_ID));

        // After 21 seconds the overlay has timed out: its view and activity are cleared and the
        // activity no longer shows over the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(CallOverlay.overlayView);
        assertNull(CallOverlay.overlayActivity);
        assertFalse(shadowOf(activity).getShowWhenLocked());
    }

    @Test
    public void moveToBackAndClipboardMedia() {
        MainActivity activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        DartMessenger dart = TestSupport.dart(activity);
        // moveToBack answers with a Boolean whichever way the move goes.
        assertTrue(dart.call("vborsh/activity", "moveToBack", null).value instanceof Boolean);

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Plain text is not media, while an image MIME type or a URI list counts as media.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "hello"));
        assertEquals(Boolean.FALSE, dart.call("vborsh/clipboard", "hasMedia", null).value);
        clipboard.setPrimaryClip(new ClipData("p", new String[]{"image/png"}, new ClipData.Item(Uri.parse("content://x/1"))));
        assertEquals(Boolean.TRUE, dart.call("vborsh/clipboard", "hasMedia", null).value);
        clipboard.setPrimaryClip(new ClipData("u", new String[]{ClipDescription.MIMETYPE_TEXT_URILIST}, new ClipData.Item(Uri.parse("file:///a"))));
        assertEquals(Boolean.TRUE, dart.call("vborsh/clipboard", "hasMedia", null).value);
        // paste is not handled on this channel and answers not implemented.
        assertFalse(dart.call("vborsh/clipboard", "paste", null).implemented);
    }
}
