/*
 * The executor that runs work on the main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class MainExecutors {
    public static final Executor MAIN = new Handler(Looper.getMainLooper())::post;
}
