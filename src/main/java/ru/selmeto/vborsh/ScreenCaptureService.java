/*
 * Runs a foreground service whose only job is to show the screen-sharing notification while
 * sharing lasts. Other code talks to it through static fields: it reads running, sets
 * startListener to hear when the service is up, and sets stopRequested to end a start that is
 * still in flight.
 */
package ru.selmeto.vborsh;

import B0.a_2;

import helpers.NotificationChannelHelper;

import callbacks.ScreenCaptureCallback;

import J.d_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import v0.k_2;
import v0.z_2;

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
        stopForeground(1);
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
        z_2 from = new z_2(this);
        // The channel is created only when it is missing; later starts reuse it.
        if (from.a("vborsh_screen_share") == null) {
            NotificationChannelHelper.prepare();
            NotificationChannel channel = NotificationChannelHelper.createScreenShareChannel();
            if (Build.VERSION.SDK_INT >= 26) {
                a_2.d(from.b, channel);
            }
        }
        k_2 builder = new k_2(this, "vborsh_screen_share");
        builder.e = k_2.c(title);
        builder.f = k_2.c(text);
        builder.B.icon = 2131558400;
        builder.d(2, true);
        builder.r = "service";
        Notification notification = builder.b();
        // Id 4201 keeps this notification apart from the voice call's 4202.
        d_2.D(this, 4201, notification, 32);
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
