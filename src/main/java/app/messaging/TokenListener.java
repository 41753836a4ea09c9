/*
 * Answers Dart's "token" call with the fetched token or the failure.
 */
package app.messaging;

import app.tasks.TaskSource;

import io.flutter.plugin.common.MethodChannel;

public final class TokenListener {
    public final MethodChannel.Result result;

    public TokenListener(MethodChannel.Result result) {
        this.result = result;
    }

    /**
     * Runs on the CompletionListener's executor after the task completes. A non-null exception
     * takes precedence; otherwise the task's result, even null, is sent to Dart as success.
     */
    public void onComplete(TaskSource.Task task) {
        Exception exception = task.exception;
        if (exception != null) {
            // The error code is "token", the message is the exception's message (possibly null),
            // and there are no details.
            result.error("token", exception.getMessage(), null);
        } else {
            result.success(task.result);
        }
    }
}
