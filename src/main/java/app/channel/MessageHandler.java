/*
 * Handles one list-encoded message from Dart and answers it through the reply holder.
 */
package app.channel;

import app.holder.ReplyHolder;

public interface MessageHandler {
    void dispatchListCall(Object message, ReplyHolder reply);
}
