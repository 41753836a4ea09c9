/*
 * Gives the object a handler works for.
 */
package app.bridge;

public interface OwnerProvider {
    Object getOwner(ScreenCaptureChannel channel);
}
