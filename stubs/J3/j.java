/*
 * Stand-in for Flutter's EventChannel under its short name; a sets the stream handler.
 */
package J3;

import io.flutter.plugin.common.BinaryMessenger;

public class j {
    public final BinaryMessenger messenger;
    public final String name;

    public j(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void a(i_2 handler) {
        messenger.setMessageHandler(name, handler);
    }
}
