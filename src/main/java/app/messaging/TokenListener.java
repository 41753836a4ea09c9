/*
 * Answers Dart's "token" call with the fetched token or the failure.
 */
package app.messaging;

import app.tasks.TaskSource;

import I3.j;

public final class TokenListener {
    public final j result;

    public TokenListener(j result) {
        this.result = result;
    }

    public void onComplete(TaskSource.Task task) {
        Exception exception = task.exception;
        if (exception != null) {
            result.error("token", exception.getMessage(), null);
        } else {
            result.success(task.result);
        }
    }
}
