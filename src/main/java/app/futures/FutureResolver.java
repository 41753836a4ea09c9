/*
 * Work that completes a future: it is handed the completer and returns a label for it.
 */
package app.futures;

public interface FutureResolver {
    Object shutdownInternal(FutureCompleter completer);
}
