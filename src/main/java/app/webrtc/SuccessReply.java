/*
 * Kind 1: answers a finished audio prewarm with success(null).
 */
package app.webrtc;

import app.result.MethodResult;

public final class SuccessReply implements Runnable {
    public final MethodResult result;
    public final int kind;

    public SuccessReply(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(null);
    }
}
