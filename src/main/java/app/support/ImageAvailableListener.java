/*
 * Told when a new image can be taken from an image source.
 */
package app.support;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource source);
}
