/*
 * The failure of one capture request: the request's id and why it failed.
 */
package app.requests;

import app.camera.CaptureException;

public final class CaptureFailure {
    public final int requestId;
    public final CaptureException exception;

    public CaptureFailure(int requestId, CaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
