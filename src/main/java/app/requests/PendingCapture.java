/*
 * A capture request in progress, known by its id.
 */
package app.requests;

public final class PendingCapture {
    public final int requestId;

    public PendingCapture(int requestId) {
        this.requestId = requestId;
    }
}
