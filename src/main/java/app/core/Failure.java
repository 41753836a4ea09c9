/*
 * The failed outcome of a call that was caught, as Kotlin's Result failure.
 */
package app.core;

public final class Failure extends W3.h_2 {
    public Failure(Throwable exception) {
        super(exception);
    }
}
