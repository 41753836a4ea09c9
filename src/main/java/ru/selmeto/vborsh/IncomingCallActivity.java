/*
 * Full-screen incoming-call screen that can show over the lock screen. On create and on every new
 * intent, showCall parses the ring from the intent and resolves it against
 * CallManager.ringingCalls. A ring not yet known is adopted only if seenAt lacks its id and its
 * notification (id 4203, tagged with the ring id) is still active, and adopting it re-arms a
 * 60-second timeout. If nothing resolves, the activity finishes and removes its task; otherwise it
 * shows caller name, call type and avatar, wires three buttons, and registers itself in
 * CallManager.activities until onDestroy.
 */
package ru.selmeto.vborsh;

import app.bridge.TimeoutTask;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import functions.IntentSupplier;

import app.call.ActivityWakeHelper;
import app.call.AvatarUtils;
import app.call.CallButtonListener;
import app.call.CallListener;
import app.call.CallManager;
import app.call.IncomingCallData;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;


public final class IncomingCallActivity extends Activity implements CallListener {
    /**
     * Set only after showCall resolves a call; a later intent that fails to resolve leaves it
     * unchanged.
     */
    public IncomingCallData currentCall;

    /**
     * Returns true when a call was resolved and displayed, false when the caller should finish. A
     * ring id already in ringingCalls shows the stored object, not the newly parsed one.
     */
    public final boolean showCall() {
        IncomingCallData incomingCallData = null;
        Intent intent = getIntent();
        LinkedHashMap linkedHashMap = CallManager.ringingCalls;
        // A null intent and an intent that fails to parse both end in false.
        IncomingCallData parsedCall = intent == null
                ? null
                : CallManager.parseRing(new IntentSupplier(7, intent));
        if (parsedCall != null) {
            String ringId = parsedCall.ringId;
            IncomingCallData knownCall = (IncomingCallData) linkedHashMap.get(ringId);
            if (knownCall != null) {
                incomingCallData = knownCall;
            } else {
                CallManager.pruneStale();
                // A ring id already in seenAt is refused even while its notification is showing,
                // so such an intent returns false.
                if (!CallManager.seenAt.containsKey(ringId)) {
                    NotificationManager notificationManager =
                            getSystemService(NotificationManager.class);
                    if (notificationManager != null) {
                        StatusBarNotification[] activeNotifications =
                                notificationManager.getActiveNotifications();
                        Intrinsics.checkNotNullExpressionValue(activeNotifications, "getActiveNotifications(...)");
                        int length = activeNotifications.length;
                        // Accept the ring only while its call notification is still showing
                        for (int i = 0; i < length; i++) {
                            StatusBarNotification statusBarNotification = activeNotifications[i];
                            if (Intrinsics.areEqual(statusBarNotification.getTag(), ringId)
                                    && statusBarNotification.getId() == 4203) {
                                // The adopted call is marked avatarLoaded and stored, which makes
                                // MainActivity.onResume report it as an inApp event.
                                parsedCall.avatarLoaded = true;
                                linkedHashMap.put(ringId, parsedCall);
                                Context applicationContext = getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                                Handler handler = CallManager.mainHandler;
                                HashMap hashMap = CallManager.timeouts;
                                // Any timeout already pending for this ring is cancelled first, so
                                // at most one TimeoutTask per ring id stays scheduled; the new one
                                // runs after 60000 ms, that is 60 seconds.
                                Runnable runnable = (Runnable) hashMap.remove(ringId);
                                if (runnable != null) {
                                    handler.removeCallbacks(runnable);
                                }
                                TimeoutTask timeoutTask =
                                        new TimeoutTask(6, ringId, applicationContext);
                                hashMap.put(ringId, timeoutTask);
                                handler.postDelayed(timeoutTask, 60000L);
                                incomingCallData = parsedCall;
                                // Only the first matching notification is used.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (incomingCallData == null) {
            return false;
        }
        final String fromName = incomingCallData.fromName;
        final boolean video = incomingCallData.video;
        this.currentCall = incomingCallData;
        ((TextView) findViewById(R.id.call_name)).setText(fromName);
        ((TextView) findViewById(R.id.call_type))
                .setText(incomingCallData.describeCallType(this));
        // A bitmap already held by the call is reused; otherwise an avatar generated from the name
        // and fromId is shown at once.
        Bitmap bitmap = incomingCallData.avatarBitmap;
        if (bitmap == null) {
            bitmap = AvatarUtils.createAvatar(fromName, incomingCallData.fromId);
        }
        setAvatar(bitmap);
        // The three CallButtonListener instances differ only in their final argument: 0, 1 and 2.
        findViewById(R.id.call_decline)
                .setOnClickListener(
                        new CallButtonListener(
                                this, incomingCallData, 0));
        findViewById(R.id.call_answer).setOnClickListener(new CallButtonListener(this, incomingCallData, 1));
        // Visibility is VISIBLE (0) for video calls and GONE (8) otherwise.
        findViewById(R.id.call_answer_video_box).setVisibility(video ? View.VISIBLE : View.GONE);
        // Unit 1 converts dp to pixels: 40 dp for video, 92 dp otherwise, so at a density of 2.0 a
        // video call gets 80 px.
        findViewById(R.id.call_gap).getLayoutParams().width =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                video ? 40.0f : 92.0f,
                                getResources().getDisplayMetrics());
        findViewById(R.id.call_answer_video).setOnClickListener(new CallButtonListener(this, incomingCallData, 2));
        // Paired with the removal in onDestroy.
        CallManager.activities.add(this);
        // The background load starts only when no bitmap is held and the call has a fromAvatar;
        // until it finishes, the generated avatar stays visible.
        if (incomingCallData.avatarBitmap == null && incomingCallData.fromAvatar != null) {
            CallManager.executor.execute(new TimeoutTask(5, incomingCallData, this));
        }
        return true;
    }

    public final void setAvatar(Bitmap bitmap) {
        Resources resources = getResources();
        RoundedBitmapDrawable roundedAvatarDrawable = new RoundedBitmapDrawable(resources, bitmap);
        // Make the drawable a circle
        roundedAvatarDrawable.mIsCircular = true;
        roundedAvatarDrawable.mApplyGravity = true;
        // Half the smaller of mBitmapWidth and mBitmapHeight; for 120 and 80 that gives 40.
        roundedAvatarDrawable.mCornerRadius =
                Math.min(roundedAvatarDrawable.mBitmapWidth, roundedAvatarDrawable.mBitmapHeight) / 2;
        roundedAvatarDrawable.mPaint.setShader(roundedAvatarDrawable.mBitmapShader);
        roundedAvatarDrawable.invalidateSelf();
        ((ImageView) findViewById(R.id.call_avatar)).setImageDrawable(roundedAvatarDrawable);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // API 27 and later use the activity-level show-when-locked and turn-screen-on calls, and
        // older releases fall back to window flags.
        if (Build.VERSION.SDK_INT >= 27) {
            ActivityWakeHelper.showWhenLockedIncoming(this);
            ActivityWakeHelper.turnScreenOnIncoming(this);
        } else {
            // Show over the lock screen and turn the screen on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before showCall, which looks up its views.
        setContentView(R.layout.activity_incoming_call);
        if (!showCall()) {
            // finishAndRemoveTask drops the task too, so a rejected ring leaves no entry in
            // recents.
            finishAndRemoveTask();
        }
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        CallManager.activities.remove(this);
        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // showCall reads getIntent(), so without setIntent the previous ring would be resolved
        // again.
        setIntent(intent);
        if (!showCall()) {
            finishAndRemoveTask();
        }
    }
}
