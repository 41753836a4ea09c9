/*
 * Main activity that links Android lifecycle events to the app's channels and static routers. On
 * create and on each new intent it captures push-route extras, holding them in
 * PushRouter.pendingData until the route target is initialized, and lets CallManager handle an
 * answer intent, showing a connecting overlay when it does. onResume and onPause toggle
 * PushRouter.running, and onResume re-announces adopted ringing calls as inApp events. onDestroy
 * detaches every channel, fails any pending screen-capture or voice-call request, and clears
 * static references only while they still point at this instance.
 */
package ru.selmeto.vborsh;

import app.bridge.DispatchHandler;
import app.bridge.ScreenCaptureChannel;

import app.bridge.TimeoutTask;

import channels.ChannelHolder;

import app.call.CallEvents;
import app.call.ClipboardMediaHandler;
import app.call.CallManager;
import app.call.CallOverlay;
import app.call.IncomingCallData;
import app.call.MicLevelMonitor;
import app.call.PushRouter;
import app.call.StartCallback;
import app.routing.RouteTarget;
import app.call.StartTimeout;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodChannel;

import app.misc.MiscHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;

import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.Reference;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;



public final class MainActivity extends FlutterActivity {
    public ChannelHolder callChannel;
    public MethodChannel eventChannel;
    public MicLevelMonitor rtcEngine;
    public ScreenCaptureChannel screenCaptureChannel;
    /**
     * Same type as screenCaptureChannel, but onDestroy treats its pending task as a StartTimeout
     * and its service as VoiceCallService.
     */
    public ScreenCaptureChannel voiceCallChannel;

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        Handler handler = PushRouter.mainHandler;
        // Extras from the launching intent win; when it has none, earlier pending data is kept
        // rather than cleared.
        Map map = PushRouter.routeFromIntent(getIntent());
        if (map == null) {
            map = PushRouter.pendingData;
        }
        PushRouter.pendingData = map;
        // handleAnswer runs before super.onCreate, while the overlay is shown only after
        // super.onCreate returns.
        boolean handled = CallManager.handleAnswer(this, getIntent());
        super.onCreate(bundle);
        if (handled) {
            CallOverlay.showConnectingOverlay(this);
        }
    }

    /**
     * The app's start, called by the Flutter activity once its engine exists: binds the calls
     * channel and creates every channel that onDestroy detaches again.
     */
    @Override // io.flutter.embedding.android.FlutterActivity
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        DartMessenger messenger = flutterEngine.dartExecutor.dartMessenger;
        CallEvents.attach(this, messenger, this);
        PushRouter.mainActivity = this;
        RouteTarget push = new RouteTarget(messenger, "vborsh/push");
        push.setMethodCallHandler(new DispatchHandler(3, this));
        PushRouter.routeTarget = push;
        MethodChannel activityChannel = new MethodChannel(messenger, "vborsh/activity");
        activityChannel.setMethodCallHandler(new DispatchHandler(1, this));
        this.eventChannel = activityChannel;
        this.rtcEngine = new MicLevelMonitor(messenger);
        ChannelHolder files = new ChannelHolder(this);
        MethodChannel filesChannel = new MethodChannel(messenger, "vborsh/files");
        filesChannel.setMethodCallHandler(new DispatchHandler(4, files));
        files.channel = filesChannel;
        this.callChannel = files;
        ScreenCaptureChannel screen = new ScreenCaptureChannel(getApplicationContext(), new MethodChannel(messenger, "vborsh/screen_capture"));
        ((MethodChannel) screen.channel).setMethodCallHandler(new DispatchHandler(5, screen));
        this.screenCaptureChannel = screen;
        ScreenCaptureChannel voice = new ScreenCaptureChannel(getApplicationContext(), new MethodChannel(messenger, "vborsh/voice_call"));
        ((MethodChannel) voice.channel).setMethodCallHandler(new DispatchHandler(6, voice));
        this.voiceCallChannel = voice;
        new MethodChannel(messenger, "vborsh/clipboard").setMethodCallHandler(new ClipboardMediaHandler(this));
        VoiceCallService.engine = new StartCallback(voice, 0);
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        MicLevelMonitor micLevelMonitor = this.rtcEngine;
        if (micLevelMonitor != null) {
            // Pending handler messages are dropped first so no queued callback runs after the
            // adapter and sinks are cleared.
            micLevelMonitor.handler.removeCallbacksAndMessages(null);
            AudioProcessingAdapter audioProcessingAdapter = micLevelMonitor.audioAdapter;
            if (audioProcessingAdapter != null) {
                audioProcessingAdapter.removeProcessor(micLevelMonitor);
            }
            micLevelMonitor.audioAdapter = null;
            // The gate is left enabled and the event sink and both channel handlers are cleared.
            micLevelMonitor.gateEnabled = true;
            micLevelMonitor.eventSink = null;
            micLevelMonitor.levelChannel.setStreamHandler(null);
            micLevelMonitor.gateChannel.setMethodCallHandler(null);
        }
        this.rtcEngine = null;
        ScreenCaptureChannel screenCaptureChannel = this.screenCaptureChannel;
        if (screenCaptureChannel != null) {
            MethodChannel.Result pendingResult = (MethodChannel.Result) screenCaptureChannel.pendingResult;
            // A request still waiting on the capture service is answered with an error; the start
            // listener and the delayed TimeoutTask are cleared first so neither can complete it
            // later.
            if (pendingResult != null) {
                screenCaptureChannel.pendingResult = null;
                boolean active = ScreenCaptureService.running;
                ScreenCaptureService.startListener = null;
                TimeoutTask captureTask = (TimeoutTask) screenCaptureChannel.timeout;
                if (captureTask != null) {
                    ((Handler) screenCaptureChannel.handler).removeCallbacks(captureTask);
                }
                screenCaptureChannel.timeout = null;
                pendingResult.error("screen-capture-service-replaced", "Engine detached", null);
            }
            ((MethodChannel) screenCaptureChannel.channel).setMethodCallHandler(null);
        }
        this.screenCaptureChannel = null;
        ScreenCaptureChannel voiceCallChannel = this.voiceCallChannel;
        if (voiceCallChannel != null) {
            MethodChannel.Result pendingResult = (MethodChannel.Result) voiceCallChannel.pendingResult;
            // Same handling as screen capture, using the voice-call service's listener and task.
            if (pendingResult != null) {
                voiceCallChannel.pendingResult = null;
                boolean active = VoiceCallService.active;
                VoiceCallService.onConnectListener = null;
                StartTimeout voiceCallTask = (StartTimeout) voiceCallChannel.timeout;
                if (voiceCallTask != null) {
                    ((Handler) voiceCallChannel.handler).removeCallbacks(voiceCallTask);
                }
                voiceCallChannel.timeout = null;
                pendingResult.error("voice-call-service-replaced", "Engine detached", null);
            }
            boolean active = VoiceCallService.active;
            // Unlike screen capture, the engine is cleared and the voice call stopped with the channel's
            // context whether or not a request was pending.
            VoiceCallService.engine = null;
            MiscHelpers.stopVoiceCall((Context) voiceCallChannel.context);
            ((MethodChannel) voiceCallChannel.channel).setMethodCallHandler(null);
        }
        this.voiceCallChannel = null;
        // The remaining channels lose their handlers and each field is nulled, so a repeated pass
        // finds nothing to detach.
        ChannelHolder holder = this.callChannel;
        if (holder != null) {
            ((MethodChannel) holder.channel).setMethodCallHandler(null);
        }
        this.callChannel = null;
        MethodChannel channel = this.eventChannel;
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        this.eventChannel = null;
        // Router state is reset only when this instance is the registered one, so a newer
        // MainActivity keeps its registration; a waiting notifier is answered with false.
        if (PushRouter.mainActivity == this) {
            MethodChannel target = PushRouter.routeTarget;
            if (target != null) {
                target.setMethodCallHandler(null);
            }
            PushRouter.routeTarget = null;
            PushRouter.initialized = false;
            PushRouter.mainActivity = null;
            MethodChannel.Result result = PushRouter.notifier;
            if (result != null) {
                result.success(Boolean.FALSE);
            }
            PushRouter.notifier = null;
        }
        // Cleared only when the reference resolves to this activity; a null or emptied reference
        // is left alone.
        Reference reference = CallEvents.activityRef;
        if ((reference != null ? (Activity) reference.get() : null) == this) {
            CallEvents.activityRef = null;
        }
        // An overlay owned by this activity is removed and its call id forgotten.
        Reference overlayReference = CallOverlay.overlayActivity;
        if ((overlayReference != null ? (Activity) overlayReference.get() : null) == this) {
            CallOverlay.removeOverlay();
            CallOverlay.overlayActivity = null;
            CallOverlay.overlayCallId = null;
        }
        super.onDestroy();
    }

    @Override // io.flutter.embedding.android.FlutterActivity, android.app.Activity
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // Extras are delivered at once as an onTap call when the target exists and is initialized;
        // otherwise they replace pendingData. Intents without extras leave pendingData unchanged.
        Map routeExtras = PushRouter.routeFromIntent(intent);
        if (routeExtras != null) {
            MethodChannel target = PushRouter.routeTarget;
            if (target == null || !PushRouter.initialized) {
                PushRouter.pendingData = routeExtras;
            } else {
                target.invokeMethod("onTap", routeExtras, null);
            }
        }
        // The OPEN action is forwarded only while the voice-call channel exists.
        ScreenCaptureChannel voiceCallChannel = this.voiceCallChannel;
        if (voiceCallChannel != null) {
            String action = intent.getAction();
            if (Intrinsics.areEqual(action, "ru.sampledev.vborsh.voice.OPEN")) {
                ((MethodChannel) voiceCallChannel.channel).invokeMethod("open", null, null);
            }
        }
        if (CallManager.handleAnswer(this, intent)) {
            CallOverlay.showConnectingOverlay(this);
        }
    }

    @Override // android.app.Activity
    public final void onPause() {
        Handler handler = PushRouter.mainHandler;
        // Set true after super.onResume and false before super.onPause.
        PushRouter.running = false;
        super.onPause();
    }

    @Override // android.app.Activity
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        Handler handler = PushRouter.mainHandler;
        // Request code 28757 is handled here and not passed to super. An empty grantResults counts
        // as denied: {0} reports true, {-1} or {} reports false.
        if (requestCode == 28757) {
            // Reports whether the first permission was granted to the pending result
            boolean granted = false;
            Integer firstResult = grantResults.length == 0 ? null : grantResults[0];
            if (firstResult != null && firstResult.intValue() == 0) {
                granted = true;
            }
            MethodChannel.Result result = PushRouter.notifier;
            if (result != null) {
                result.success(Boolean.valueOf(granted));
            }
            // Cleared after reporting, so each request is answered once.
            PushRouter.notifier = null;
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override // io.flutter.embedding.android.FlutterActivity, android.app.Activity
    public final void onResume() {
        super.onResume();
        Handler handler = PushRouter.mainHandler;
        PushRouter.running = true;
        // Only calls marked avatarLoaded, which IncomingCallActivity.showCall sets when adopting a
        // ring, are re-sent each time the activity resumes.
        for (Object next : CallManager.ringingCalls.values()) {
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            IncomingCallData incomingCallData = (IncomingCallData) next;
            if (incomingCallData.avatarLoaded) {
                Handler eventsHandler = CallEvents.mainHandler;
                CallEvents.sendEvent("inApp", incomingCallData.toMap());
            }
        }
    }
}
