/*
 * Kind 1: answers a failed audio prewarm with an error carrying the failure's message.
 */
package app.webrtc;

import app.result.MethodResult;

public final class ErrorReply implements Runnable {
    public final MethodResult result;
    public final Throwable error;
    public final int kind;

    public ErrorReply(MethodResult result, Throwable error, int kind) {
        this.result = result;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.error("prewarmRecordingFailed", error.getMessage(), null);
    }
}
