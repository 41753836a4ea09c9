/*
 * A future that is complete from the start; EMPTY holds null.
 */
package app.futureimpl;

import app.futures.FutureCompleter;

public final class CompletedFutures extends FutureCompleter {
    public static final CompletedFutures EMPTY = new CompletedFutures(null);

    public CompletedFutures(Object value) {
        set(value);
    }
}
