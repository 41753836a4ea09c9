/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging: one instance whose token is made
 * at random on first request. d tells whether the API is disabled; g runs work on a background thread.
 */
package com.google.firebase.messaging;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    public static class Settings {
        /** Set to true to have the API report itself disabled. */
        public volatile boolean apiDisabled;

        public boolean q() {
            return apiDisabled;
        }
    }

    private static FirebaseMessaging instance;

    public final Settings d = new Settings();
    public final Executor g = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "messaging-token");
        thread.setDaemon(true);
        return thread;
    });
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized String blockingGetToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return token;
    }
}
