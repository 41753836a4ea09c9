/*
 * Answers a list-encoded message through its reply (Flutter's BasicMessageChannel.MessageHandler).
 */
package dispatch;

import io.flutter.plugin.common.BasicMessageChannel;

public interface ResultDispatcher extends BasicMessageChannel.MessageHandler<Object> {
}
