/*
 * Keeps a voice call alive as a foreground service: it shows an ongoing notification with a
 * Disconnect action and holds a Wi-Fi lock for the length of the call. Any start whose action is
 * not DISCONNECT reposts the notification; on the first such start it sets active, takes the lock
 * and calls onConnectListener. The DISCONNECT action, sent by the notification's own button, calls
 * engine or stops the service. Call code coordinates through the static volatile fields, and
 * onDestroy resets them all and releases the lock.
 */
package ru.selmeto.vborsh;

import helpers.NotificationChannelHelper;

import androidx.core.content.ContextCompat;

import core.CallAction;

import androidx.core.app.ServiceCompat;

import app.misc.MiscHelpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.NotificationChannelCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class VoiceCallService extends Service {
    /**
     * True from the first successful foreground start until onDestroy.
     */
    public static volatile boolean active;
    public static volatile CallAction onConnectListener;
    public static volatile CallAction engine;
    /**
     * Honored only once the service is active, so a stop requested early still takes effect after
     * the notification is shown.
     */
    public static volatile boolean stopPending;
    /**
     * Cleared on each new connection and on destroy; this class never sets it to true.
     */
    public static volatile boolean ready;
    /**
     * onDestroy clears this only when it still points to this object, so a newer instance is not
     * wiped by an older one being destroyed.
     */
    public static volatile VoiceCallService instance;
    public WifiManager.WifiLock wifiLock;
    /**
     * Holds the types last passed to startForeground, 0 after destroy, so repeated starts with the
     * same types only refresh the notification.
     */
    public int foregroundTypes;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public final void onDestroy() {
        active = false;
        stopPending = false;
        ready = false;
        this.foregroundTypes = 0;
        if (instance == this) {
            instance = null;
        }
        WifiManager.WifiLock wifiLock = this.wifiLock;
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        this.wifiLock = null;
        stopForeground(STOP_FOREGROUND_REMOVE);
        Log.i("vborsh", "VoiceCallService: stopped");
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as a normal start rather than a disconnect.
        if (!Intrinsics.areEqual(intent != null ? intent.getAction() : null, "ru.sampledev.vborsh.voice.DISCONNECT")) {
            startCallNotification(intent);
            if (active && stopPending) {
                stopPending = false;
                stopSelf();
            }
        } else {
            CallAction callAction = engine;
            if (callAction != null) {
                callAction.invoke();
            } else {
                Log.w("vborsh", "VoiceCallService: disconnect with no engine — stopping");
                // With no engine to end the call, the service is stopped directly through
                // MiscHelpers.
                MiscHelpers.stopVoiceCall(this);
            }
        }
        return 2;
    }

    public final void startCallNotification(Intent intent) {
        CharSequence name;
        String title = intent != null ? intent.getStringExtra("title") : null;
        if (title == null) {
            title = "vborsh";
        }
        String text = intent != null ? intent.getStringExtra("text") : null;
        if (text == null) {
            text = "";
        }
        String disconnectExtra = intent != null ? intent.getStringExtra("disconnect") : null;
        // Every text has a default, so the notification can be built even from a null intent.
        String disconnectLabel = disconnectExtra != null ? disconnectExtra : "Disconnect";
        String channelName = intent != null ? intent.getStringExtra("channelName") : null;
        if (channelName == null) {
            channelName = "Voice";
        }
        NotificationManagerCompat from = NotificationManagerCompat.from(this);
        NotificationChannelCompat notificationChannel = from.getNotificationChannelCompat("vborsh_voice");
        // Recreate the channel when it is missing or its name changed.
        if (notificationChannel == null || (name = (CharSequence) notificationChannel.mName) == null || !Intrinsics.areEqual(name.toString(), channelName)) {
            NotificationChannelHelper.prepare();
            NotificationChannel createVoiceChannel = NotificationChannelHelper.createVoiceChannel(channelName);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManagerCompat.Api26Impl.createNotificationChannel(from.mNotificationManager, createVoiceChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "vborsh_voice");
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(text);
        builder.mNotification.icon = R.drawable.ic_status;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.mShowWhen = false;
        builder.mCategory = "service";
        // The open and disconnect PendingIntents use request codes 0 and 1, so they stay distinct.
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).setAction("ru.sampledev.vborsh.voice.OPEN").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.mContentIntent = activity;
        // This intent comes back to onStartCommand as the DISCONNECT action.
        PendingIntent service = PendingIntent.getService(this, 1, new Intent(this, VoiceCallService.class).setAction("ru.sampledev.vborsh.voice.DISCONNECT"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, disconnectLabel, service);
        Notification build = builder.build();
        // Use the microphone type only when recording is permitted.
        int i = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
        // When already active with unchanged types, only the notification under 4202 is replaced
        // and startForeground is not called again.
        if (active && i == this.foregroundTypes) {
            NotificationManagerCompat.from(this).notify(null, 4202, build);
            return;
        }
        try {
            ServiceCompat.startForeground(this, 4202, build, i);
            this.foregroundTypes = i;
        } catch (SecurityException e) {
            // If the system refuses these types, the service retries with type 2 alone and records
            // that, so the next start compares against what was actually granted.
            Log.w("vborsh", "VoiceCallService: types=" + i + " refused, playback only", e);
            ServiceCompat.startForeground(this, 4202, build, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            this.foregroundTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
        }
        Log.i("vborsh", "VoiceCallService: foreground types=" + this.foregroundTypes);
        // Every later start returns here, so the lock and the connect listener run once per
        // service life.
        if (active) {
            return;
        }
        active = true;
        ready = false;
        if (this.wifiLock == null) {
            Object systemService = getApplicationContext().getSystemService("wifi");
            WifiManager wifiManager = systemService instanceof WifiManager ? (WifiManager) systemService : null;
            if (wifiManager != null) {
                WifiManager.WifiLock createWifiLock = wifiManager.createWifiLock(Build.VERSION.SDK_INT >= 29 ? 4 : 3, "vborsh:voice");
                // Without reference counting, the single release in onDestroy frees the lock
                // however many times it was acquired.
                createWifiLock.setReferenceCounted(false);
                createWifiLock.acquire();
                this.wifiLock = createWifiLock;
            }
        }
        // The listener runs only after active is set, so it sees the service as already up.
        CallAction callAction = onConnectListener;
        if (callAction != null) {
            callAction.invoke();
        }
    }
}
