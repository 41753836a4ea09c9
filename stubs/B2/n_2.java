/*
 * Stand-in for an R8-renamed library executor under its short name: INSTANCE runs each task on
 * the main thread.
 */
package B2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum n_2 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
