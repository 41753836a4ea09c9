/*
 * Camera logging: a debug line, and the failed outcome made from an error nobody waits for.
 */
package app.logging;

import android.util.Log;
import kotlin.ResultKt;

public abstract class LogSupport {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static Object wrapFailure(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
