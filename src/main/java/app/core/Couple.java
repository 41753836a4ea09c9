/*
 * A pair of values, as Kotlin's Pair: first and second.
 */
package app.core;

public final class Couple {
    public final Object first;
    public final Object second;

    public Couple(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
