/*
 * Told once whether the Dart side handled a key event.
 */
package app.support;

public interface KeyResponder {
    void onHandled(boolean handled);
}
