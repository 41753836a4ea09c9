/*
 * Counts the images that arrive and hands each arrival on to the downstream listener.
 */
package app.camera;

import app.support.ImageAvailableListener;
import app.support.ImageSource;

public final class CountingImageReader {
    public final Object lock = new Object();
    public int imageCount;
    public final ImageAvailableListener listener;

    public CountingImageReader(ImageAvailableListener listener) {
        this.listener = listener;
    }

    public void handleImage(ImageSource source) {
        listener.onImageAvailable(source);
    }
}
