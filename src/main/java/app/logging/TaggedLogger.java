/*
 * Writes a warning line under a tag.
 */
package app.logging;

import android.util.Log;

public abstract class TaggedLogger {
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
