/*
 * An image reader: the images that arrived and are not taken yet. acquireLatestImage takes the
 * newest and closes the older ones; a closed reader throws IllegalStateException.
 */
package app.support;

import androidx.camera.core.ImageProxy;

import java.util.ArrayDeque;

public final class ImageSource {
    public final ArrayDeque<ImageProxy> queue = new ArrayDeque<>();
    public boolean closed;

    public ImageProxy acquireLatestImage() {
        if (closed) {
            throw new IllegalStateException("ImageSource is closed");
        }
        while (queue.size() > 1) {
            queue.removeFirst().close();
        }
        return queue.pollFirst();
    }
}
