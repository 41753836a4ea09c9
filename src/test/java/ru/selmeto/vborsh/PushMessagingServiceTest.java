/*
 * Feeds data pushes to the app through TestSupport.push and checks the notifications it posts, the
 * call events it queues and the parsing rules in CallManager.parseRing and PushPayloads.sanitize.
 * Every push carries a version and a kind: notify posts a message with a thread summary or goes to
 * Dart when the app is in front, clear cancels by id, thread or all, call rings through a
 * full-screen notification and the headless engine, and call-stop ends a ring. Notifications are
 * read from the NotificationManager by tag and id, and call events from CallEvents.pendingEvents
 * after idling the main looper.
 */
package ru.selmeto.vborsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import app.call.CallEngineHolder;
import app.call.CallEvents;
import app.call.CallManager;
import app.call.IncomingCallData;
import app.call.PushPayloads;
import app.call.PushRouter;

import functions.IntentSupplier;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The pushes Firebase hands the messaging service, and the rules they rest on. */
@RunWith(HostTestRunner.class)
public class PushMessagingServiceTest {
    NotificationManager manager;

    @Before
    public void setUp() {
        TestSupport.reset();
        manager = TestSupport.context().getSystemService(NotificationManager.class);
    }

    /**
     * Sorted tag/id pairs make the expected text independent of posting order; an untagged
     * notification shows as null.
     */
    String shown() {
        TreeSet<String> tags = new TreeSet<>();
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            tags.add(n.getTag() + "/" + n.getId());
        }
        return tags.toString();
    }

    /**
     * First active notification with this tag, or null when none has it.
     */
    Notification posted(String tag) {
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            if (tag.equals(n.getTag())) {
                return n.getNotification();
            }
        }
        return null;
    }

    /**
     * A minimal valid notify push in the given thread, titled T plus the id.
     */
    static void notify(String id, String thread) {
        TestSupport.push("v", "1", "kind", "notify", "id", id, "type", "reply", "title", "T" + id, "thread", thread);
    }

    /**
     * Idles first so events posted to the main looper are in the list before it is read.
     */
    List<Map> events() {
        TestSupport.idle();
        List<Map> events = new ArrayList<>();
        for (Object event : CallEvents.pendingEvents) {
            events.add((Map) event);
        }
        return events;
    }

    /**
     * A call push whose padded name, video value of 1 and account exercise trimming and flag
     * parsing.
     */
    static void ring(String ringId) {
        TestSupport.push("v", "1", "kind", "call", "ringId", ringId, "conversationId", "11", "fromId", "22",
                "fromName", " Ann Lee ", "video", "1", "account", "work");
    }

    @Test
    public void notifyPostsMessageAndThreadSummary() {
        // A 250-character title is cut to 200, the account is trimmed and joined to the subtitle
        // as sub text, and with no thread the message groups under its own id with summary tag
        // thread:5.
        String longTitle = new String(new char[250]).replace('\0', 'x');
        TestSupport.push("v", "1", "kind", "notify", "id", "5", "type", "reply", "title", longTitle, "body", "hello",
                "subtitle", "sub", "account", " acc ");
        assertEquals("[5/1, thread:5/1]", shown());
        Notification message = posted("5");
        assertEquals(200, message.extras.getCharSequence(Notification.EXTRA_TITLE).length());
        assertEquals("hello", message.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("acc · sub", message.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("5", message.getGroup());
        assertTrue((posted("thread:5").flags & Notification.FLAG_GROUP_SUMMARY) != 0);

        // A mention with thread, sender and context is posted in conversation form: shortcut
        // conversation:9, the context as conversation title and a messages array.
        TestSupport.push("v", "1", "kind", "notify", "id", "6", "type", "mention", "title", "Hi", "body", "yo",
                "thread", "9", "senderId", "7", "senderName", "Bob", "context", "Team");
        Notification styled = posted("6");
        assertEquals("conversation:9", styled.getShortcutId());
        assertEquals("Team", styled.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE).toString());
        assertNotNull(styled.extras.getParcelableArray(Notification.EXTRA_MESSAGES));

        // No title, a wrong version or a payload that fails the rules posts nothing.
        TestSupport.push("v", "1", "kind", "notify", "id", "8", "type", "reply", "title", "  ");
        TestSupport.push("v", "2", "kind", "notify", "id", "8", "type", "reply", "title", "T");
        // Only the id differs from a valid push here, and 8a is not numeric.
        TestSupport.push("v", "1", "kind", "notify", "id", "8a", "type", "reply", "title", "T");
        // None of the three id-8 pushes was posted.
        assertEquals("[5/1, 6/1, thread:5/1, thread:9/1]", shown());
    }

    @Test
    public void notifyInForegroundGoesToDart() {
        MainActivity activity = TestSupport.launch(TestSupport.launcherIntent()).get();
        String body = new String(new char[1500]).replace('\0', 'b');
        TestSupport.push("v", "1", "kind", "notify", "id", "5", "type", "reply", "title", "T", "body", body, "messageId", "x");
        // With the app in front nothing is posted, and the non-numeric messageId fails sanitizing,
        // so Dart gets nothing either.
        assertEquals("[]", shown());
        List<MethodCall> sent = TestSupport.sent(TestSupport.dart(activity), "vborsh/push");
        assertTrue(sent.isEmpty());

        TestSupport.push("v", "1", "kind", "notify", "id", "5", "type", "reply", "title", "T", "body", body);
        // A valid push goes to Dart as onMessage with the body cut to 1000 characters and without
        // the kind key.
        MethodCall message = TestSupport.sent(TestSupport.dart(activity), "vborsh/push").get(0);
        assertEquals("onMessage", message.method);
        Map args = (Map) message.arguments;
        assertEquals(1000, ((String) args.get("body")).length());
        assertEquals("5", args.get("id"));
        assertFalse(args.containsKey("kind"));
    }

    @Test
    public void clearCancelsTaggedMessagesThreadsAndOrphanSummaries() {
        notify("5", "9");
        notify("6", "9");
        notify("7", "8");
        // An untagged notification, id 4202, posted directly so the test shows that clearing
        // leaves it alone.
        manager.notify(4202, new Notification());
        // Clearing 5 and 6 empties thread 9, so its summary goes too; zz matches nothing and is
        // ignored.
        TestSupport.push("v", "1", "kind", "clear", "ids", "5,6,zz");
        assertEquals("[7/1, null/4202, thread:8/1]", shown());

        notify("5", "9");
        // Clearing thread 9 removes the re-posted message 5 together with its new summary.
        TestSupport.push("v", "1", "kind", "clear", "thread", "9");
        assertEquals("[7/1, null/4202, thread:8/1]", shown());

        // all cancels every tagged notification and leaves the untagged one.
        TestSupport.push("v", "1", "kind", "clear", "all", "1");
        assertEquals("[null/4202]", shown());
    }

    @Test
    public void callRingsThroughTheSystemNotification() {
        ring(TestSupport.RING_ID);
        Notification call = posted(TestSupport.RING_ID);
        assertNotNull(call);
        // The ring posts on the calls channel with the trimmed name, a full-screen intent to
        // IncomingCallActivity and a first action handled by CallActionReceiver.
        assertEquals("calls", call.getChannelId());
        assertEquals("Ann Lee", call.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(IncomingCallActivity.class.getName(),
                shadowOf(call.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(CallActionReceiver.class.getName(),
                shadowOf(call.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        // The queued ringing event marks the ring as shown by the system, with video parsed from
        // 1, and the headless engine has been started.
        Map ringing = events().get(0);
        assertEquals("ringing", ringing.get("type"));
        assertEquals(Boolean.TRUE, ringing.get("system"));
        assertEquals(Boolean.TRUE, ringing.get("video"));
        assertNotNull(CallEngineHolder.engine);
        assertTrue(CallEngineHolder.started);
    }

    @Test
    public void callInForegroundRingsInTheApp() {
        TestSupport.launch(TestSupport.launcherIntent());
        ring(TestSupport.RING_ID);
        // With the app in front no notification is posted, the event says system FALSE and no
        // headless engine starts.
        assertEquals("[]", shown());
        assertEquals(Boolean.FALSE, events().get(0).get("system"));
        assertNull(CallEngineHolder.engine);
    }

    @Test
    public void callStopEndsTheRingAndRefusesALateOne() {
        ring(TestSupport.RING_ID);
        // The stop's ringId is upper-case yet matches, and the unknown reason foo is reported as
        // cancelled.
        TestSupport.push("v", "1", "kind", "call-stop", "ringId", TestSupport.RING_ID.toUpperCase(), "reason", "foo");
        Map gone = events().get(1);
        assertEquals("gone", gone.get("type"));
        assertEquals("cancelled", gone.get("reason"));
        assertEquals("[]", shown());
        assertTrue(CallManager.ringingCalls.isEmpty());

        // A ring for the id just stopped is refused: nothing shown and no third event.
        ring(TestSupport.RING_ID);
        assertEquals("[]", shown());
        assertEquals(2, events().size());

        String other = "1b4e28ba-2fa1-11d2-883f-0016d3cca427";
        // A different ring id still rings as event 2, and its stop keeps the reason declined as
        // event 3.
        ring(other);
        TestSupport.push("v", "1", "kind", "call-stop", "ringId", other, "reason", "declined");
        assertEquals("declined", events().get(3).get("reason"));
    }

    static IncomingCallData parse(String... keysAndValues) {
        // Pairs keys with values, then fills any required ring field the caller left out, so only
        // the field under test is off.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        map.putIfAbsent("ringId", TestSupport.RING_ID);
        map.putIfAbsent("conversationId", "11");
        map.putIfAbsent("fromId", "22");
        map.putIfAbsent("fromName", "Ann");
        return CallManager.parseRing(new IntentSupplier(6, map));
    }

    @Test
    public void parseRingRejectsAndDrops() {
        // A malformed ringId, a negative conversation id, a non-numeric fromId or to, and a blank
        // name each reject the whole ring.
        assertNull(parse("ringId", "nope"));
        assertNull(parse("conversationId", "-1"));
        assertNull(parse("fromId", "x"));
        assertNull(parse("fromName", "   "));
        assertNull(parse("to", "abc"));
        // These fields are dropped or normalized instead: the ringId is lower-cased, the ftp
        // avatar URL, the avatar id x1 and the blank account become null, video true parses, and
        // the numeric to is kept.
        IncomingCallData data = parse("ringId", TestSupport.RING_ID.toUpperCase(), "fromAvatar", "ftp://a/b.png",
                "fromAvatarId", "x1", "video", "true", "account", "   ", "to", "33");
        assertEquals(TestSupport.RING_ID, data.ringId);
        assertNull(data.fromAvatar);
        assertNull(data.fromAvatarId);
        assertNull(data.account);
        assertTrue(data.video);
        assertEquals("33", data.to);
        // An 80-character name is cut to 64, and video accepts true but not yes.
        assertEquals(64, parse("fromName", new String(new char[80]).replace('\0', 'n')).fromName.length());
        assertFalse(parse("video", "yes").video);
    }

    @Test
    public void sanitizeKeepsOnlyKnownTypesAndNumericIds() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "5");
        map.put("type", "reply");
        map.put("messageId", "42");
        map.put("text", "hi");
        // Only id, type and messageId survive; an unlisted key such as text is dropped.
        assertEquals("{id=5, type=reply, messageId=42}", PushPayloads.sanitize(map).toString());
        // A non-numeric actorId, an unknown type or an empty id rejects the whole payload with
        // null.
        map.put("actorId", "4x");
        assertNull(PushPayloads.sanitize(map));
        map.remove("actorId");
        map.put("type", "other");
        assertNull(PushPayloads.sanitize(map));
        map.put("type", "reply");
        map.put("id", "");
        assertNull(PushPayloads.sanitize(map));
    }
}
