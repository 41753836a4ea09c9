/*
 * Runs a foreground service whose only job is to show the screen-sharing notification while
 * sharing lasts. Other code talks to it through static fields: it reads running, sets
 * startListener to hear when the service is up, and sets stopRequested to end a start that is
 * still in flight.
 */
package ru.selmeto.vborsh;

import androidx.core.app.NotificationManagerCompat;

import helpers.NotificationChannelHelper;

import callbacks.ScreenCaptureCallback;

import androidx.core.app.ServiceCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public final class ScreenCaptureService extends Service {
    /**
     * True from the first start command until onDestroy.
     */
    public static volatile boolean running;
    /**
     * Called after every start command that is not cancelled by stopRequested.
     */
    public static volatile ScreenCaptureCallback startListener;
    public static volatile boolean stopRequested;

    @Override
    public final void onDestroy() {
        running = false;
        stopRequested = false;
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String title;
        // A null intent or missing extras fall back to default title and text.
        if (intent == null || (title = intent.getStringExtra("title")) == null) {
            title = "vborsh";
        }
        String text;
        if (intent == null || (text = intent.getStringExtra("text")) == null) {
            text = "Screen sharing is active.";
        }
        NotificationManagerCompat from = NotificationManagerCompat.from(this);
        // The channel is created only when it is missing; later starts reuse it.
        if (from.getNotificationChannelCompat("vborsh_screen_share") == null) {
            NotificationChannelHelper.prepare();
            NotificationChannel channel = NotificationChannelHelper.createScreenShareChannel();
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManagerCompat.Api26Impl.createNotificationChannel(from.mNotificationManager, channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "vborsh_screen_share");
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(text);
        builder.mNotification.icon = R.mipmap.ic_screen_share;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.mCategory = "service";
        Notification notification = builder.build();
        // Id 4201 keeps this notification apart from the voice call's 4202.
        ServiceCompat.startForeground(this, 4201, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        running = true;
        // A stop requested before the service came up ends it right away.
        if (stopRequested) {
            stopRequested = false;
            stopSelf();
            return 2;
        }
        ScreenCaptureCallback listener = startListener;
        if (listener != null) {
            listener.invoke();
        }
        return 2;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
