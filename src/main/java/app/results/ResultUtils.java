/*
 * Kotlin's result helpers: createFailure wraps a throwable, closeFinally closes a resource after a
 * failure, keeping the first exception.
 */
package app.results;

import java.io.Closeable;

import app.core.Failure;
import kotlin.io.CloseableKt;

public abstract class ResultUtils {
    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
