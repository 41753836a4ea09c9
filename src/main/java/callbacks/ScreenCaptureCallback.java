/*
 * Told when the screen-capture service has come up.
 */
package callbacks;

public interface ScreenCaptureCallback {
    void invoke();
}
