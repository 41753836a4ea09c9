/*
 * An instance Dart holds a strong reference to, by identifier.
 */
package app.call;

public final class InstanceRef {
    public final long identifier;

    public InstanceRef(long identifier) {
        this.identifier = identifier;
    }
}
