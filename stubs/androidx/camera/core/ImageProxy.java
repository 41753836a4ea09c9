/*
 * Stand-in for androidx.camera.core.ImageProxy (CameraX): an image's planes; close() releases it.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public class ImageProxy implements AutoCloseable {
    public final PlaneProxy[] planes;
    public boolean closed;

    public ImageProxy(PlaneProxy... planes) {
        this.planes = planes;
    }

    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** One plane: its bytes and the distance between rows and between samples. */
    public static class PlaneProxy {
        public final ByteBuffer buffer;
        public final int rowStride;
        public final int pixelStride;

        public PlaneProxy(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getRowStride() {
            return rowStride;
        }

        public int getPixelStride() {
            return pixelStride;
        }
    }
}
