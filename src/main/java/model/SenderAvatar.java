/*
 * The sender of a pushed message: the person, its icon and bitmap, and the display label.
 */
package model;

public final class SenderAvatar {
    public final Object person;
    public final Object icon;
    public final Object bitmap;
    public final Object label;

    public SenderAvatar(Object person, Object icon, Object bitmap, Object label) {
        this.person = person;
        this.icon = icon;
        this.bitmap = bitmap;
        this.label = label;
    }
}
