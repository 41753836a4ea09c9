/*
 * An error a camera call raises on purpose, replied to Dart as [code, message, details].
 */
package camerax;

import app.common.ChannelError;

public final class FlutterError extends ChannelError {
    public FlutterError(String code, String message, Object details) {
        super(code, message, details);
    }
}
