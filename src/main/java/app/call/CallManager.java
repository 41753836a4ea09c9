/*
 * Tracks incoming call rings in shared static maps and turns them into a system call notification,
 * an incoming-call screen and events for CallEvents. ring() stores a ring in ringingCalls, arms a
 * 60-second TimeoutTask and posts a call-style notification. Its full-screen, answer and decline
 * PendingIntents lead to IncomingCallActivity, MainActivity and CallActionReceiver. Answers arrive
 * in handleAnswer and declines in decline. Both go through endCall, which clears the timer,
 * records the end in seenAt so a late duplicate ring is ignored, dismisses the UI and may let the
 * call engine go idle. parseRing validates the raw fields before any of this.
 */
package app.call;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bridge.TimeoutTask;
import app.compat.ChannelCompat;
import functions.IntentSupplier;

import ru.selmeto.vborsh.CallActionReceiver;
import ru.selmeto.vborsh.IncomingCallActivity;
import ru.selmeto.vborsh.MainActivity;
import ru.selmeto.vborsh.R;

import androidx.core.app.Person;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Incoming calls on the native side: the ringing notification, the incoming-call screen,
 * answer and decline handling, and the events sent about them.
 */
public abstract class CallManager {

    private static final String TAG = "vborsh";
    private static final String CHANNEL_ID = "calls";
    /**
     * Every ring's notification uses this id with the ring id as its tag, so several rings get
     * separate notifications and each can be cancelled alone.
     */
    private static final int NOTIFICATION_ID = 4203;

    /** How long a ring is kept before its timeout task runs. */
    private static final long ACTIVE_TIMEOUT_MS = 60_000L;

    /** The receiver result kept alive while a decline is being delivered. */
    public static BroadcastReceiver.PendingResult pendingResult;

    /** Ring ids are UUIDs. */
    public static final Regex uuidPattern =
        new Regex(
           "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    /** Conversation and user ids are decimal numbers. */
    public static final Regex numericPattern = new Regex("^[0-9]{1,20}$");

    /** Reasons a call can end with. */
    public static final Set<String> END_REASONS =
        SetsKt.setOf(new String[]{"accepted", "declined", "cancelled", "timeout"});

    /** Vibration pattern of the ringing notification. */
    public static final long[] VIBRATE = {0, 1000, 1000};

    /**
     * Main-thread handler that runs the ring timeouts and the delayed finishing of pendingResult.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The calls that are ringing, by ring id. */
    public static final LinkedHashMap<String, IncomingCallData> ringingCalls = new LinkedHashMap<>();
    /** When a call ended, by ring id. */
    public static final HashMap<String, Long> seenAt = new HashMap<>();
    /** Pending ring timeouts, by ring id. */
    public static final HashMap<String, Runnable> timeouts = new HashMap<>();

    /** The incoming-call screens that are open. */
    public static final LinkedHashSet<CallListener> activities = new LinkedHashSet<>();

    /**
     * Posted 9 seconds after a decline that holds a pendingResult; clearPendingResult removes it
     * before finishing the result itself.
     */
    public static final DelayedActionTask finishPending = new DelayedActionTask(2);

    /**
     * The intent that opens MainActivity to answer the call.
     */
    public static Intent answerIntent(Context context, IncomingCallData data, boolean video) {
        // The ring's extras travel with the intent so handleAnswer can rebuild the call through
        // parseRing, and this action string is what handleAnswer checks for.
        Intent intent = new Intent(context, MainActivity.class)
            .setAction("ru.example.vborsh.call.ANSWER");
        data.putExtrasInto(intent);
        intent.putExtra("ru.example.vborsh.call.WITH_VIDEO", video)
            // Reuse the running MainActivity instead of stacking a new one.
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Declines a ring without opening MainActivity. A pending broadcast result is kept
     * for at most 9 seconds.
     */
    public static void decline(
            Context context, IncomingCallData data, BroadcastReceiver.PendingResult pending) {
        Context appContext = context.getApplicationContext();
        String ringId = data.ringId;

        // Stop the ringing right away.
        endCall(appContext, ringId, null);

        // Any result held from an earlier decline is finished first, so at most one receiver
        // result is held and the new 9-second limit replaces the old one.
        clearPendingResult();
        if (pending != null) {
            pendingResult = pending;
            mainHandler.postDelayed(finishPending, 9_000);
        }

        // pendingResult is already set when this runs, so a later endCall that leaves no rings
        // will not schedule the engine's 30-second timeout until the result is cleared.
        CallEngineHolder.startEngine(appContext);

        log("decline " + ringId);
        // endCall above was given no reason, so this "decline" event is the only report sent for
        // the ring.
        CallEvents.sendEvent("decline", data.toMap());
    }

    /**
     * Removes the ringing notification and closes the incoming-call screens of this ring.
     */
    public static void dismissCall(Context context, String ringId) {
        // The notification is cancelled by the same tag and id that ring() posts it with.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.mNotificationManager.cancel(ringId, NOTIFICATION_ID);
        // Only screens whose current call has this ring id and that are not already finishing are
        // closed, so screens of other rings stay up; finishAndRemoveTask also drops the screen's
        // task from recents.
        for (CallListener screen : (List<CallListener>) CollectionsKt.toList(activities)) {
            IncomingCallActivity activity = (IncomingCallActivity) screen;
            IncomingCallData current = activity.currentCall;
            if (Intrinsics.areEqual(current != null ? current.ringId : null, ringId) && !activity.isFinishing()) {
                activity.finishAndRemoveTask();
            }
        }
    }

    /** The end of a ring, however it happened. */
    public static void endCall(Context context, String ringId, String reason) {
        // The timer is cleared first, so a ring already ended by an answer or a decline is not
        // ended again by its timeout.
        Runnable timeout = timeouts.remove(ringId);
        if (timeout != null) mainHandler.removeCallbacks(timeout);

        // The end time is recorded even for an unknown ring id, so a ring that arrives after its
        // own end is refused by ring() until pruneStale drops the entry.
        seenAt.put(ringId, SystemClock.elapsedRealtime());
        IncomingCallData data = ringingCalls.remove(ringId);

        dismissCall(context, ringId);

        // Only a ring that was still known here is reported as gone.
        if (data != null && reason != null) {
            // Example: endCall(context, id, "cancelled") on a ringing id sends "gone" with reason
            // "cancelled"; decline and handleAnswer pass null and send their own events instead.
            HashMap<String, Object> event = data.toMap();
            event.put("reason", reason);
            CallEvents.sendEvent("gone", event);
        }

        // With no rings and no pending decline left, the engine is given 30 seconds more.
        if (!ringingCalls.isEmpty() || pendingResult != null) return;
        // The engine's timeout task is removed and posted again, so the 30 seconds count from this
        // last ring end and not from an earlier one.
        if (CallEngineHolder.started) {
            CallEngineHolder.mainHandler.removeCallbacks(CallEngineHolder.timeoutTask);
            CallEngineHolder.mainHandler.postDelayed(CallEngineHolder.timeoutTask, 30_000L);
        }
    }

    public static void log(String message) {
        android.util.Log.i(TAG, "calls: " + message);
    }

    /**
     * Handles the answer intent delivered to MainActivity.
     *
     * @return whether the intent answered a call.
     */
    public static boolean handleAnswer(MainActivity activity, Intent intent) {
        // Any other intent returns false and is left to MainActivity's normal handling.
        if (intent == null || !"ru.example.vborsh.call.ANSWER".equals(intent.getAction())) return false;

        // Handle it once: a recreated activity must not answer again.
        intent.setAction(null);

        // The ring is rebuilt from the intent extras and checked by the same rules as a pushed
        // ring.
        IncomingCallData data = parseRing(new IntentSupplier(7, intent));
        if (data == null) return false;

        String ringId = data.ringId;
        boolean video = intent.getBooleanExtra("ru.example.vborsh.call.WITH_VIDEO", data.video);

        pruneStale();
        // A ring that has already ended is only logged here, not refused; the answer still goes
        // ahead.
        if (seenAt.containsKey(ringId)) {
            log("answer " + ringId + ": over here already");
        }

        Context appContext = activity.getApplicationContext();
        // A null reason keeps endCall from sending "gone", so the "answer" event below is the only
        // report.
        endCall(appContext, ringId, null);

        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        // A missing KeyguardManager counts as unlocked.
        boolean locked = keyguard != null && keyguard.isKeyguardLocked();

        // On a locked device the activity is shown over the lock screen.
        if (locked) {
            // CallOverlay gets only a weak reference, so it does not keep the activity alive after
            // it is destroyed.
            CallOverlay.overlayActivity = new WeakReference<>(activity);
            CallOverlay.overlayCallId = data.conversationId;
            CallOverlay.overlayPending = true;
            // From API 27 the activity methods are used; older versions need the window flags
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                ActivityWakeHelper.showWhenLockedMain(activity);
                ActivityWakeHelper.turnScreenOnMain(activity);
            } else {
                activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }

        log("answer " + ringId + " locked=" + locked + " video=" + video);

        HashMap<String, Object> event = data.toMap();
        event.put("withVideo", video);
        event.put("locked", locked);
        CallEvents.sendEvent("answer", event);
        return true;
    }

    /**
     * Validates the ring fields and builds the call data from them.
     *
     * @return the data, or null if a required field is missing or malformed.
     */
    public static IncomingCallData parseRing(Function1 data) {
        // A required field that fails its pattern rejects the whole ring, while a bad optional
        // field is dropped, except for to.
        String ringId = (String) data.invoke("ringId");
        if (ringId == null || !uuidPattern.matches(ringId)) return null;
        // Lower-casing after the uuidPattern check makes ids that differ only in case share one
        // key in ringingCalls, seenAt and timeouts.
        ringId = ringId.toLowerCase(Locale.ROOT);

        String conversationId = (String) data.invoke("conversationId");
        if (conversationId == null || !numericPattern.matches(conversationId)) return null;

        String fromId = (String) data.invoke("fromId");
        if (fromId == null || !numericPattern.matches(fromId)) return null;

        String fromName = (String) data.invoke("fromName");
        fromName = fromName == null ? null : StringsKt.trim((CharSequence) fromName).toString();
        fromName = fromName == null ? null : StringsKt.take(fromName, 64);
        // fromName is required, so an empty name after processing rejects the ring; this is what
        // lets ring() count on a non-empty name.
        if (fromName == null || fromName.length() <= 0) return null;

        String to = (String) data.invoke("to");
        // to may be missing, but if it is present it must pass numericPattern or the ring is
        // rejected.
        if (to != null && !numericPattern.matches(to)) return null;

        // Only http(s) avatar URLs of limited length are accepted.
        String fromAvatar = (String) data.invoke("fromAvatar");
        // A bad avatar only drops the URL: for example, an ftp URL or one longer than 512
        // characters leaves fromAvatar null and the ring is still accepted.
        if (fromAvatar != null
                && (fromAvatar.length() > 512
                    || !(StringsKt.startsWith(fromAvatar, "https://", false)
                        || StringsKt.startsWith(fromAvatar, "http://", false)))) {
            fromAvatar = null;
        }

        String avatarId = (String) data.invoke("fromAvatarId");
        if (avatarId != null && !numericPattern.matches(avatarId)) avatarId = null;

        String videoFlag = (String) data.invoke("video");
        // Only "1" and "true" mean video; any other value, including null, gives an audio call.
        boolean video = Intrinsics.areEqual(videoFlag, "1") || Intrinsics.areEqual(videoFlag, "true");

        String account = (String) data.invoke("account");
        account = account == null ? null : StringsKt.trim((CharSequence) account).toString();
        account = account == null ? null : StringsKt.take(account, 64);
        // Unlike fromName, an empty account becomes null instead of rejecting the ring.
        if (account != null && account.length() <= 0) account = null;

        return new IncomingCallData(
            ringId, conversationId, to, fromId, fromName, avatarId, fromAvatar, video, account);
    }

    /** Drops the expired entries of the ended rings. */
    public static void pruneStale() {
        long now = SystemClock.elapsedRealtime();
        Function1 isStale = new StaleEntryPredicate(now, 0);
        // Entries are removed through the iterator, because removing from seenAt directly while
        // iterating its entries would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Long>> iterator = seenAt.entrySet().iterator();
        while (iterator.hasNext()) {
            if ((Boolean) isStale.invoke(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Announces a ring: posts the call notification and reports the ring.
     *
     * @return true when the ring is already over or is shown as a system notification.
     */
    public static boolean ring(Context context, IncomingCallData data, Bitmap avatar, boolean fromPush) {
        // Pruning first means only the end records that StaleEntryPredicate still keeps can block
        // the ring below.
        pruneStale();

        String ringId = data.ringId;
        // A ring id that has already ended (answered, declined or otherwise ended) is ignored, so
        // a push that arrives after the end does not ring again.
        if (seenAt.containsKey(ringId)) {
            log("ring " + ringId + " is over here already");
            return true;
        }

        // A repeated ring for an id that is still ringing keeps the first data object, so its
        // avatar and avatarLoaded carry over and no second timer is armed.
        IncomingCallData existing = ringingCalls.get(ringId);
        if (existing == null) {
            ringingCalls.put(ringId, data);

            // The ring is dropped if it is not answered in time.
            Runnable old = timeouts.remove(ringId);
            // Any leftover timer for the id is removed before the new one is stored, so at most
            // one timeout per ring is pending.
            if (old != null) mainHandler.removeCallbacks(old);
            TimeoutTask timeout = new TimeoutTask(6, ringId, context);
            timeouts.put(ringId, timeout);
            mainHandler.postDelayed(timeout, ACTIVE_TIMEOUT_MS);
        } else {
            data = existing;
        }

        // A bitmap from a later ring fills in a missing avatar but never replaces one already set.
        if (data.avatarBitmap == null && avatar != null) data.avatarBitmap = avatar;
        // The system notification is already up.
        if (data.avatarLoaded) return true;

        // A push that arrives while PushRouter.running is set leaves the ringing to the app:
        // nothing is posted, false is returned, and "ringing" is sent only for the first ring of
        // the id.
        if (fromPush && PushRouter.running) {
            // The app is on screen and rings by itself.
            if (existing == null) {
                log("ring " + ringId + ": the app is on screen, it rings itself");
                HashMap<String, Object> event = data.toMap();
                event.put("system", Boolean.FALSE);
                CallEvents.sendEvent("ringing", event);
            }
            return false;
        }

        boolean posted;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // With notifications disabled nothing is posted and the ring is reported with system
        // false.
        if (!manager.mNotificationManager.areNotificationsEnabled()) {
            log("ring " + ringId + ": notifications are off");
            posted = false;
        } else {
            // Channels exist only from Android 8.0; on older versions the sound and vibration are
            // set on the notification itself further below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager systemManager = context.getSystemService(NotificationManager.class);
                if (systemManager != null) {
                    String channelName = context.getString(R.string.notif_calls_channel);
                    NotificationChannel channel = ChannelCompat.findCallChannel(systemManager);
                    if (channel != null) {
                        CharSequence oldName = channel.getName();
                        // Only the name of an existing channel is updated, to follow the current
                        // string; its sound and vibration are left unchanged.
                        if (!Intrinsics.areEqual(oldName != null ? oldName.toString() : null, channelName)) {
                            channel.setName(channelName);
                            systemManager.createNotificationChannel(channel);
                        }
                    } else {
                        // A new channel gets the packaged ringtone with ringtone usage and the
                        // VIBRATE pattern: no delay, 1000 ms on, 1000 ms off.
                        ChannelCompat.prepareChannel();
                        channel = ChannelCompat.newChannel(channelName);
                        channel.setSound(
                            ringtoneUri(context),
                            new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build());
                        ChannelCompat.configureChannel(channel);
                        channel.setVibrationPattern(VIBRATE);
                        ChannelCompat.completeChannel(channel);
                        systemManager.createNotificationChannel(channel);
                    }
                }
            }

            Bitmap largeIcon = data.avatarBitmap;
            // Without a bitmap, an avatar generated from the caller's name and id is used, so the
            // notification always has an icon.
            if (largeIcon == null) {
                largeIcon = AvatarUtils.createAvatar(data.fromName, data.fromId);
            }
            String fromName = data.fromName;
            String fromId = data.fromId;
            IconCompat icon = IconCompat.createWithBitmap(largeIcon);

            Person caller = new Person();
            caller.mName = fromName;
            caller.mIcon = icon;
            caller.mKey = fromId;
            caller.mIsImportant = true;

            boolean video = data.video;
            // Each ring uses three request codes, hash, hash + 1 and hash + 2, so its full-screen,
            // answer and decline PendingIntents don't replace each other; a hash of 10 gives 10,
            // 11 and 12. FLAG_UPDATE_CURRENT refreshes the extras when the same ring is posted
            // again.
            int requestCode = ringId.hashCode();

            // Content and full-screen intent: the incoming-call screen.
            Intent showIntent =
                new Intent(context, IncomingCallActivity.class)
                    .setAction("ru.example.vborsh.call.SHOW");
            data.putExtrasInto(showIntent);
            // NEW_TASK is needed to start an activity from outside any activity; NO_USER_ACTION
            // marks the launch as not started by the user.
            showIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            PendingIntent fullScreenIntent =
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    showIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent answerIntent =
                PendingIntent.getActivity(
                    context,
                    requestCode + 1,
                    answerIntent(context, data, video),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent declineData =
                new Intent(context, CallActionReceiver.class)
                    .setAction("ru.example.vborsh.call.DECLINE");
            data.putExtrasInto(declineData);
            // Declining goes to CallActionReceiver as a broadcast, so the user can decline without
            // any screen opening.
            PendingIntent declineIntent =
                PendingIntent.getBroadcast(
                    context, requestCode + 2, declineData, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.mNotification.icon = R.drawable.ic_call;
            builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(fromName);
            builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(data.describeCallType(context));
            builder.mCategory = "call";
            builder.mPriority = Notification.PRIORITY_MAX;
            builder.mVisibility = Notification.VISIBILITY_PUBLIC;
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
            builder.mShowWhen = false;
            builder.mTimeout = ACTIVE_TIMEOUT_MS;
            builder.mContentIntent = fullScreenIntent;
            builder.mFullScreenIntent = fullScreenIntent;
            builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);

            // These checks and the name check below always pass for data from parseRing, which
            // requires a non-empty fromName.
            Objects.requireNonNull(declineIntent, "declineIntent is required");
            Objects.requireNonNull(answerIntent, "answerIntent is required");
            NotificationCompat.CallStyle style = new NotificationCompat.CallStyle();
            if (TextUtils.isEmpty(fromName)) {
                throw new IllegalArgumentException("person must have a non-empty a name");
            }
            style.mCallType = 1;
            style.mPerson = caller;
            style.mAnswerIntent = answerIntent;
            style.mDeclineIntent = declineIntent;
            style.mIsVideo = video;
            builder.setStyle(style);

            // Before Android 8.0 the sound plays on the ring stream and the vibration comes from
            // the notification itself, matching the channel settings above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Uri uri = ringtoneUri(context);
                Notification legacy = builder.mNotification;
                legacy.sound = uri;
                legacy.audioStreamType = AudioManager.STREAM_RING;
                legacy.audioAttributes =
                    new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .build();
                builder.mNotification.vibrate = VIBRATE;
            }

            Notification notification = builder.build();
            // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened, so
            // it rings like a phone instead of sounding once.
            notification.flags = notification.flags | Notification.FLAG_INSISTENT;
            // A refused post is not fatal: posted becomes false and the ring is reported as not
            // shown by the system.
            try {
                manager.notify(ringId, NOTIFICATION_ID, notification);
                posted = true;
            } catch (SecurityException noListener) {
                posted = false;
            } catch (IllegalArgumentException rejected) {
                Log.w(TAG, "calls: the call notification was refused", rejected);
                posted = false;
            }
        }

        // avatarLoaded holds whether the system notification is up; the early return above uses it
        // to skip posting again.
        data.avatarLoaded = posted;

        log("ring " + ringId + " conv=" + data.conversationId + " system=" + posted + " push=" + fromPush);

        // Sent for a new ring, or for a repeat that has now been posted, such as a ring first left
        // to the app that later gets a notification; a repeat that again fails to post sends
        // nothing.
        if (existing == null || data.avatarLoaded) {
            HashMap<String, Object> event = data.toMap();
            event.put("system", data.avatarLoaded);
            CallEvents.sendEvent("ringing", event);
        }

        // The engine is started only for a pushed ring that the system shows, and the return value
        // tells the caller whether the system is now ringing.
        if (fromPush && data.avatarLoaded) CallEngineHolder.startEngine(context);
        return data.avatarLoaded;
    }

    /** Finishes the held receiver result and cancels its timeout. */
    public static void clearPendingResult() {
        // The callback is removed first, so finishPending can't run after the result is gone.
        mainHandler.removeCallbacks(finishPending);
        // The field is cleared right after finish() because finishing the same PendingResult twice
        // throws IllegalStateException.
        if (pendingResult != null) pendingResult.finish();
        pendingResult = null;
    }

    public static Uri ringtoneUri(Context context) {
        // Points at the call_incoming raw resource of this package; the new channel and the
        // pre-8.0 notification both use it as their sound.
        return Uri.parse(
            "android.resource://" + context.getPackageName() + "/raw/call_incoming");
    }
}
