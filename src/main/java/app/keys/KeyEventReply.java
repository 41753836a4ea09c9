/*
 * Waits for Dart's answer to one key event; the responder is told whether it was handled.
 */
package app.keys;

public final class KeyEventReply {
    public final Object responder;

    public KeyEventReply(Object responder) {
        this.responder = responder;
    }
}
