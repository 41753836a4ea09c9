/*
 * Receives Firebase token refreshes and data pushes, and turns data payloads whose "v" field
 * equals "1" into call actions, message notifications or notification removal. onNewToken hands
 * the new token to PushRouter's main-thread handler. onMessageReceived first builds a string map
 * from the message bundle, then branches on "kind": "call-stop" and "call" post CallTask work to
 * CallManager's handler, and "notify" either forwards the map to PushRouter while it is running or
 * posts a message notification plus a per-thread summary itself. "clear" cancels those
 * notifications again. It relies on how "notify" tags them: messages by payload id, summaries by
 * "thread:" plus the thread key, both with id 1.
 */
package ru.selmeto.vborsh;

import helpers.NotificationChannelHelper;
import helpers.Strings;

import functions.IntentSupplier;

import tasks.TokenTask;

import app.call.AvatarUtils;
import app.call.CallManager;
import core.CallTask;
import app.call.EventDispatchTask;
import app.call.IncomingCallData;
import app.call.PushPayloads;
import app.call.PushRouter;

import com.google.firebase.messaging.RemoteMessage;

import model.SenderAvatar;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import androidx.collection.ArrayMap;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import androidx.core.app.Person;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class PushMessagingService extends FirebaseMessagingService {
    @Override
    public final void onNewToken(String token) {
        // Posting moves token handling off the calling service thread onto the thread behind
        // PushRouter.mainHandler; nothing else is done with the token here.
        PushRouter.mainHandler.post(new TokenTask(8, token));
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Build the data map from the raw bundle when it has not been parsed yet.
        if (message.data == null) {
            // Only String values survive, and transport keys (the "google." and "gcm." prefixes,
            // "from", "message_type", "collapse_key") are skipped, so the map holds just the app's
            // own fields.
            BaseBundle baseBundle = message.bundle;
            ArrayMap arrayMap = new ArrayMap(0);
            for (String str : baseBundle.keySet()) {
                Object value = baseBundle.get(str);
                if (value instanceof String) {
                    String string = (String) value;
                    if (!str.startsWith("google.") && !str.startsWith("gcm.") && !str.equals("from")
                            && !str.equals("message_type") && !str.equals("collapse_key")) {
                        arrayMap.put(str, string);
                    }
                }
            }
            // The built map is stored back on the message, so a later read of message.data reuses it
            // instead of walking the bundle again.
            message.data = arrayMap;
        }
        // Working on a copy means the handlers below, including EventDispatchTask, never touch the
        // map cached on the message.
        HashMap<String, String> data = new HashMap<>(message.data);
        if (!Intrinsics.areEqual(data.get("v"), "1")) {
            return;
        }
        // A payload without "kind" falls through with no effect, and unknown kinds hit the default
        // branch and return.
        String str2 = data.get("kind");
        if (str2 != null) {
            switch (str2) {
                case "call-stop": {
                    String str13 = data.get("ringId");
                    if (str13 != null) {
                        // A ringId that fails the UUID pattern is treated as absent, so the stop
                        // is silently ignored.
                        if (!CallManager.uuidPattern.matches(str13)) {
                            str13 = null;
                        }
                        if (str13 != null) {
                            // Lowercasing with Locale.ROOT gives the same ring id whatever the
                            // device locale, so differently cased ids from the server match the
                            // same call.
                            String lowerCase = str13.toLowerCase(Locale.ROOT);
                            String reason = data.get("reason");
                            // Only reasons listed in CallManager.END_REASONS pass through; a
                            // missing or unlisted value, say "foo", becomes "cancelled".
                            if (reason != null) {
                                if (!CallManager.END_REASONS.contains(reason)) {
                                    reason = null;
                                }
                                if (reason == null) {
                                    reason = "cancelled";
                                }
                            } else {
                                reason = "cancelled";
                            }
                            Context applicationContext = getApplicationContext();
                            // The same CallTask class is used with last argument 1 for a stop and
                            // 0 for an incoming ring in the "call" case.
                            CallManager.mainHandler.post(new CallTask(applicationContext, lowerCase, reason, 1));
                        }
                    }
                    break;
                }
                case "notify": {
                    Handler handler = PushRouter.mainHandler;
                    // While PushRouter is running, the whole map goes to EventDispatchTask and no
                    // system notification is drawn here.
                    if (PushRouter.running) {
                        PushRouter.mainHandler.post(new EventDispatchTask(data, 1));
                        return;
                    }
                    // A null from sanitize drops the push; the sanitized map is what
                    // supplies the "id" and "type" values and the tap route below.
                    LinkedHashMap sanitizePayload = PushPayloads.sanitize(data);
                    if (sanitizePayload == null) {
                        break;
                    }
                    // The title is mandatory: a missing one, or one that is blank once cut to 200
                    // characters, ends the case without posting anything.
                    String rawTitle = data.get("title");
                    if (rawTitle != null) {
                        String title = StringsKt.take(rawTitle, 200);
                        if (StringsKt.isBlank(title)) {
                            title = null;
                        }
                        if (title == null) {
                            break;
                        }
                        String rawBody = data.get("body");
                        String body = rawBody != null ? StringsKt.take(rawBody, 1000) : null;
                        if (body == null) {
                            body = "";
                        }
                        String rawSubtitle = data.get("subtitle");
                        String subtitle;
                        if (rawSubtitle == null || StringsKt.isBlank(subtitle = StringsKt.take(rawSubtitle, 200))) {
                            subtitle = null;
                        }
                        String threadKey = data.get("thread");
                        // Thread keys must match idPattern or be exactly "friends"; anything else
                        // falls back to the payload id, so each message then forms its own thread.
                        if (threadKey == null || !PushPayloads.idPattern.matches(threadKey) && !threadKey.equals("friends")) {
                            threadKey = null;
                        }
                        if (threadKey == null) {
                            threadKey = (String) MapsKt.getValue(sanitizePayload, "id");
                        }
                        // The payload id becomes the notification tag, the tap action suffix and
                        // the PendingIntent request code, tying one notification to one message.
                        String payloadId = (String) MapsKt.getValue(sanitizePayload, "id");
                        NotificationManagerCompat from = NotificationManagerCompat.from(this);
                        if (!from.mNotificationManager.areNotificationsEnabled()) {
                            break;
                        }
                        int i = Build.VERSION.SDK_INT;
                        // Notification channels exist only from API 26, and the messages channel
                        // is created only when NotificationChannelHelper.findChannel finds none.
                        if (i >= 26) {
                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            if (notificationManager != null && NotificationChannelHelper.findChannel(notificationManager) == null) {
                                NotificationChannelHelper.prepare();
                                notificationManager.createNotificationChannel(NotificationChannelHelper.createChannel(getString(R.string.notif_messages_channel)));
                            }
                        }
                        // PendingIntents compare intents by action and the like but not extras, so
                        // the per-message action keeps two messages from sharing one PendingIntent
                        // and overwriting each other's route extra.
                        Intent tapIntent = new Intent(this, MainActivity.class).setAction("ru.sampledev.vborsh.push.TAP." + payloadId).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The tapped notification hands MainActivity the sanitized payload as a
                        // JSON string under the ROUTE extra.
                        tapIntent.putExtra("ru.sampledev.vborsh.push.ROUTE", new JSONObject(MapsKt.toMap(sanitizePayload)).toString());
                        PendingIntent activity = PendingIntent.getActivity(this, payloadId.hashCode(), tapIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "messages");
                        builder.mNotification.icon = R.drawable.ic_status;
                        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
                        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(body);
                        // The category follows the payload "type": "missed_call" passes through,
                        // every other type is sent as "msg".
                        builder.mCategory = !Intrinsics.areEqual(sanitizePayload.get("type"), "missed_call") ? "msg" : "missed_call";
                        builder.mPriority = NotificationCompat.PRIORITY_HIGH;
                        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        builder.mContentIntent = activity;
                        // The thread key set here is the group value that the "clear" case later
                        // compares against getGroup().
                        builder.mGroupKey = threadKey;
                        builder.mShowWhen = true;
                        String rawAccount = data.get("account");
                        String account = rawAccount != null ? StringsKt.take(StringsKt.trim((CharSequence) rawAccount).toString(), 200) : null;
                        // An account value that ends up empty is turned into null so it never
                        // shows as a blank subtext.
                        if (account == null || account.length() <= 0) {
                            account = null;
                        }
                        String senderId = data.get("senderId");
                        SenderAvatar sender = null;
                        // The messaging style is used only when senderId matches idPattern and
                        // senderName ends up non-empty; otherwise sender stays null and the
                        // big-text style is used.
                        if (senderId != null && PushPayloads.idPattern.matches(senderId)) {
                            String rawSenderName = data.get("senderName");
                            String senderName = rawSenderName != null ? StringsKt.take(StringsKt.trim((CharSequence) rawSenderName).toString(), 200) : null;
                            if (senderName != null && senderName.length() > 0) {
                                // downloadBitmap gets 4000 here and 1500 for call rings; when it
                                // returns null, a generated avatar from name and id is used
                                // instead.
                                Bitmap avatarBitmap = AvatarUtils.downloadBitmap(4000, data.get("senderAvatar"));
                                if (avatarBitmap == null) {
                                    avatarBitmap = AvatarUtils.createAvatar(senderName, senderId);
                                }
                                IconCompat avatarIcon = IconCompat.createWithBitmap(avatarBitmap);
                                Person senderPerson = new Person();
                                senderPerson.mName = senderName;
                                senderPerson.mIcon = avatarIcon;
                                senderPerson.mKey = senderId;
                                senderPerson.mIsImportant = false;
                                sender = new SenderAvatar(senderPerson, avatarIcon, avatarBitmap, senderName);
                            }
                        }
                        if (sender == null) {
                            // Account and subtitle are joined with " · "; an empty result becomes
                            // null so no subtext line is set.
                            String joinToString = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{account, subtitle}), " \u00b7 ", "", "", -1, "...", null);
                            String subText = joinToString.length() == 0 ? null : joinToString;
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.mBigText = NotificationCompat.Builder.limitCharSequenceLength(body);
                            builder.setStyle(bigTextStyle);
                            builder.mSubText = NotificationCompat.Builder.limitCharSequenceLength(subText);
                        } else {
                            Person person = (Person) sender.person;
                            String selfName = getString(R.string.notif_self);
                            // The "self" person carries only a display name from
                            // R.string.notif_self, with no icon or key.
                            Person self = new Person();
                            self.mName = selfName;
                            String conversationTitle = null;
                            self.mIcon = null;
                            self.mKey = null;
                            self.mIsImportant = false;
                            NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(self);
                            String rawContext = data.get("context");
                            // A non-empty "context" becomes the conversation title; without it the
                            // shortcut label falls back to the sender's name.
                            if (rawContext != null) {
                                String contextTitle = StringsKt.take(StringsKt.trim((CharSequence) rawContext).toString(), 200);
                                if (contextTitle.length() > 0) {
                                    conversationTitle = contextTitle;
                                }
                            }
                            if (conversationTitle != null) {
                                messagingStyle.mConversationTitle = conversationTitle;
                                messagingStyle.mIsGroupConversation = Boolean.TRUE;
                            }
                            NotificationCompat.MessagingStyle.Message newMessage = new NotificationCompat.MessagingStyle.Message(body, System.currentTimeMillis(), person);
                            ArrayList messages = messagingStyle.mMessages;
                            messages.add(newMessage);
                            if (messages.size() > 25) {
                                messages.remove(0);
                            }
                            builder.setStyle(messagingStyle);
                            // Below API 30 the sender's bitmap is also passed to builder.setLargeIcon; on
                            // newer releases only the conversation shortcut carries the avatar.
                            if (i < 30) {
                                builder.setLargeIcon((Bitmap) sender.bitmap);
                            }
                            // The shortcut id "conversation:" plus the thread key is reused for
                            // builder.mShortcutId and LocusIdCompat, linking the notification to the same shortcut.
                            String concat = Strings.concat("conversation:", threadKey);
                            ShortcutInfoCompat shortcut = new ShortcutInfoCompat();
                            shortcut.mContext = this;
                            shortcut.mId = concat;
                            if (conversationTitle == null) {
                                conversationTitle = (String) sender.label;
                            }
                            shortcut.mLabel = conversationTitle;
                            shortcut.mPersons = new Person[]{person};
                            shortcut.mIcon = (IconCompat) sender.icon;
                            // The shortcut reuses tapIntent, so launching it opens the same route
                            // as tapping the notification.
                            shortcut.mIntents = new Intent[]{tapIntent};
                            if (TextUtils.isEmpty(conversationTitle)) {
                                throw new IllegalArgumentException("Shortcut must have a non-empty label");
                            }
                            Intent[] shortcutIntents = shortcut.mIntents;
                            if (shortcutIntents == null || shortcutIntents.length == 0) {
                                throw new IllegalArgumentException("Shortcut must have an intent");
                            }
                            Object pushResult;
                            try {
                                // Any Throwable from publishing is caught here, so a shortcut
                                // failure still lets the notification post, only without the
                                // shortcut link.
                                pushResult = ShortcutManagerCompat.pushDynamicShortcut(this, shortcut);
                            } catch (Throwable e) {
                                pushResult = ResultKt.createFailure(e);
                            }
                            // Link the notification to the conversation shortcut only when publishing it succeeded.
                            if (!(pushResult instanceof Result.Failure)) {
                                builder.mShortcutId = concat;
                                builder.mLocusId = new LocusIdCompat(concat);
                            }
                            // In the messaging branch only the account is used as subtext; the
                            // subtitle is not shown there.
                            if (account != null) {
                                builder.mSubText = NotificationCompat.Builder.limitCharSequenceLength(account);
                            }
                        }
                        Notification build = builder.build();
                        // Group summary for the thread.
                        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, "messages");
                        summaryBuilder.mNotification.icon = R.drawable.ic_status;
                        summaryBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
                        // The summary shares the thread group, carries only the title and opens
                        // the same PendingIntent as the latest message.
                        summaryBuilder.mGroupKey = threadKey;
                        summaryBuilder.mGroupSummary = true;
                        summaryBuilder.mGroupAlertBehavior = NotificationCompat.GROUP_ALERT_CHILDREN;
                        summaryBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        summaryBuilder.mContentIntent = activity;
                        Notification summaryNotification = summaryBuilder.build();
                        try {
                            // The message is posted first and then the summary; both use id 1 and
                            // differ only by tag, which is the pair that "clear" cancels by.
                            from.notify(payloadId, 1, build);
                            from.notify("thread:" + threadKey, 1, summaryNotification);
                        } catch (SecurityException unused) {
                            // Posting was refused; the push is dropped.
                        }
                    }
                    break;
                }
                case "call": {
                    // parseRing returns null for payloads that are not valid rings; those are
                    // logged and dropped.
                    IncomingCallData incomingCallData = CallManager.parseRing(new IntentSupplier(6, data));
                    if (incomingCallData == null) {
                        CallManager.log("push: not a ring");
                        return;
                    }
                    // The avatar is downloaded on this service thread before posting, so the
                    // main-thread task gets a ready bitmap, or null on failure.
                    Bitmap downloadBitmap2 = AvatarUtils.downloadBitmap(1500, incomingCallData.fromAvatar);
                    Context applicationContext = getApplicationContext();
                    CallManager.mainHandler.post(new CallTask(applicationContext, incomingCallData, downloadBitmap2, 0));
                    return;
                }
                case "clear": {
                    Regex regexPattern4 = PushPayloads.idPattern;
                    NotificationManager notificationManager2 = getSystemService(NotificationManager.class);
                    if (notificationManager2 == null) {
                        return;
                    }
                    // With "all" set, only notifications whose tag matches idPattern or the
                    // "thread:" form are cancelled; untagged ones, such as the call and
                    // screen-share service notifications, stay.
                    if (Intrinsics.areEqual(data.get("all"), "1")) {
                        StatusBarNotification[] activeNotifications = notificationManager2.getActiveNotifications();
                        // Matches are collected before any cancel, so the loop reads one snapshot
                        // of active notifications.
                        ArrayList arrayList = new ArrayList();
                        for (StatusBarNotification statusBarNotification : activeNotifications) {
                            String tag = statusBarNotification.getTag();
                            if (tag != null && (regexPattern4.matches(tag) || StringsKt.startsWith(tag, "thread:", false))) {
                                arrayList.add(statusBarNotification);
                            }
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            StatusBarNotification statusBarNotification2 = (StatusBarNotification) it.next();
                            notificationManager2.cancel(statusBarNotification2.getTag(), statusBarNotification2.getId());
                        }
                        return;
                    }
                    if (data.get("thread") != null) {
                        String str16 = data.get("thread");
                        if (str16 != null) {
                            // An invalid thread key ends the case with nothing cancelled; a valid
                            // one cancels every notification in that group, messages and summary
                            // alike.
                            String str17 = regexPattern4.matches(str16) || str16.equals("friends") ? str16 : null;
                            if (str17 != null) {
                                StatusBarNotification[] activeNotifications2 = notificationManager2.getActiveNotifications();
                                ArrayList arrayList2 = new ArrayList();
                                for (StatusBarNotification statusBarNotification3 : activeNotifications2) {
                                    if (Intrinsics.areEqual(statusBarNotification3.getNotification().getGroup(), str17)) {
                                        arrayList2.add(statusBarNotification3);
                                    }
                                }
                                Iterator it2 = arrayList2.iterator();
                                while (it2.hasNext()) {
                                    StatusBarNotification statusBarNotification4 = (StatusBarNotification) it2.next();
                                    notificationManager2.cancel(statusBarNotification4.getTag(), statusBarNotification4.getId());
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    if (data.get("ids") != null) {
                        // Ids are split on commas and any piece that fails idPattern is dropped
                        // before cancelling.
                        Iterable split = StringsKt.split((CharSequence) MapsKt.getValue(data, "ids"), new char[]{','}, false, 0);
                        ArrayList arrayList3 = new ArrayList();
                        for (Object obj : split) {
                            if (regexPattern4.matches((String) obj)) {
                                arrayList3.add(obj);
                            }
                        }
                        Iterator it3 = CollectionsKt.take(arrayList3, 100).iterator();
                        while (it3.hasNext()) {
                            // Each id is cancelled with id 1, which matches how "notify" posts
                            // message notifications.
                            notificationManager2.cancel((String) it3.next(), 1);
                        }
                        // Drop thread summaries whose group has no message notification left.
                        StatusBarNotification[] activeNotifications3 = notificationManager2.getActiveNotifications();
                        // Groups are gathered only from tagged non-summary notifications, so a
                        // summary never keeps its own group alive.
                        ArrayList arrayList4 = new ArrayList();
                        for (StatusBarNotification statusBarNotification5 : activeNotifications3) {
                            String tag2 = statusBarNotification5.getTag();
                            if (tag2 != null && !StringsKt.startsWith(tag2, "thread:", false)) {
                                arrayList4.add(statusBarNotification5);
                            }
                        }
                        ArrayList arrayList5 = new ArrayList();
                        int size = arrayList4.size();
                        for (int i2 = 0; i2 < size; i2++) {
                            String group = ((StatusBarNotification) arrayList4.get(i2)).getNotification().getGroup();
                            if (group != null) {
                                arrayList5.add(group);
                            }
                        }
                        // Example: ids "a,b" remove both messages of thread T; no T message
                        // remains, so "thread:T" is cancelled, while thread U's summary stays if a
                        // U message is still shown.
                        Set set = CollectionsKt.toSet(arrayList5);
                        ArrayList arrayList6 = new ArrayList();
                        for (StatusBarNotification statusBarNotification6 : activeNotifications3) {
                            String tag3 = statusBarNotification6.getTag();
                            if (tag3 != null && StringsKt.startsWith(tag3, "thread:", false)) {
                                arrayList6.add(statusBarNotification6);
                            }
                        }
                        ArrayList arrayList7 = new ArrayList();
                        int size2 = arrayList6.size();
                        for (int i3 = 0; i3 < size2; i3++) {
                            Object obj2 = arrayList6.get(i3);
                            if (!set.contains(((StatusBarNotification) obj2).getNotification().getGroup())) {
                                arrayList7.add(obj2);
                            }
                        }
                        Iterator it4 = arrayList7.iterator();
                        while (it4.hasNext()) {
                            StatusBarNotification statusBarNotification7 = (StatusBarNotification) it4.next();
                            notificationManager2.cancel(statusBarNotification7.getTag(), statusBarNotification7.getId());
                        }
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }
}
