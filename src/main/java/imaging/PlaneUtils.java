/*
 * Turns the three planes of a YUV_420_888 image into one NV21 buffer: every Y sample row by row,
 * then V and U interleaved for each 2x2 block, honouring each plane's row and pixel strides.
 */
package imaging;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class PlaneUtils {
    public static byte[] toBuffer(long width, long height, List<ImageProxy.PlaneProxy> planes) {
        int w = (int) width;
        int h = (int) height;
        byte[] out = new byte[w * h + 2 * (w / 2) * (h / 2)];
        int pos = 0;
        ImageProxy.PlaneProxy y = planes.get(0);
        ByteBuffer yBuffer = y.getBuffer();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[pos++] = yBuffer.get(row * y.getRowStride() + col * y.getPixelStride());
            }
        }
        ImageProxy.PlaneProxy u = planes.get(1);
        ImageProxy.PlaneProxy v = planes.get(2);
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                out[pos++] = v.getBuffer().get(row * v.getRowStride() + col * v.getPixelStride());
                out[pos++] = u.getBuffer().get(row * u.getRowStride() + col * u.getPixelStride());
            }
        }
        return out;
    }
}
