/*
 * A one-argument function over plain objects, as the transport store's queries and the JSON
 * encoders use it.
 */
package app.bridge;

public interface Function {
    Object apply(Object value);
}
