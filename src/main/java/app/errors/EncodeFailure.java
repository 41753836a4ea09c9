/*
 * Thrown when a value has no way to be written as JSON.
 */
package app.errors;

public final class EncodeFailure extends RuntimeException {
    public EncodeFailure(String message) {
        super(message);
    }
}
