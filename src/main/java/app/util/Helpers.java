/*
 * Transport helpers: the log tag for a component, error and debug logging under it, and a future
 * whose completer is handed to a resolver.
 */
package app.util;

import android.util.Log;

import app.futures.FutureCompleter;
import app.futures.FutureResolver;

public abstract class Helpers {
    public static String tagFor(String name) {
        return "TRuntime." + name;
    }

    public static void logError(String name, String message, Throwable error) {
        Log.e(tagFor(name), message, error);
    }

    public static void logDebug(String name, String format, Object arg) {
        String tag = tagFor(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    /** A new future; the resolver gets its completer at once and completes it when its work ends. */
    public static FutureCompleter futureOf(FutureResolver resolver) {
        FutureCompleter future = new FutureCompleter();
        future.label = resolver.shutdownInternal(future);
        return future;
    }
}
