/*
 * A failed image capture with its error code (2: the image could not be acquired).
 */
package app.camera;

public final class CaptureException extends Exception {
    public final int code;

    public CaptureException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
