/*
 * Runs a token listener on its executor once the task it waits for is complete.
 */
package app.tasks;

import java.util.concurrent.Executor;

import app.messaging.TokenListener;

public final class CompletionListener {
    public final Executor executor;
    public final TokenListener listener;

    public CompletionListener(Executor executor, TokenListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void notify(TaskSource.Task task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
