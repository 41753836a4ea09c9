/*
 * Kotlin's result helpers: createFailure wraps a throwable, closeFinally closes a resource after a
 * failure, keeping the first exception.
 */
package app.results;

import java.io.Closeable;

import kotlin.io.CloseableKt;
import kotlin.ResultKt;

public abstract class ResultUtils {
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
