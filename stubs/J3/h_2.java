/*
 * Stand-in for the event sink Flutter gives a stream handler: each event goes to the Dart side of
 * the channel as an "event" call.
 */
package J3;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import java.util.Arrays;

public final class h_2 implements g_2 {
    public final BinaryMessenger messenger;
    public final String channel;

    public h_2(BinaryMessenger messenger, String channel) {
        this.messenger = messenger;
        this.channel = channel;
    }

    @Override
    public void success(Object event) {
        messenger.send(channel, new MethodCall("event", event), null);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        messenger.send(channel, new MethodCall("error", Arrays.asList(errorCode, errorMessage, errorDetails)), null);
    }

    @Override
    public void endOfStream() {
        messenger.send(channel, new MethodCall("endOfStream", null), null);
    }
}
