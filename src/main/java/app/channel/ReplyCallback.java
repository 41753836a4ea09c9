/*
 * Receives Dart's reply to a message the app sent.
 */
package app.channel;

public interface ReplyCallback {
    void handleReply(Object reply);
}
