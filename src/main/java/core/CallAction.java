/*
 * An action on the voice call: the service has connected, or the user pressed Disconnect.
 */
package core;

public interface CallAction {
    void invoke();
}
