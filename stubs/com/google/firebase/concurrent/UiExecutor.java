/*
 * Stand-in for com.google.firebase.concurrent.UiExecutor (Firebase): INSTANCE runs each task on the
 * main thread.
 */
package com.google.firebase.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum UiExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
