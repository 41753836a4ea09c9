/*
 * Stand-in for androidx.camera.core.MeteringPointFactory (CameraX): makes metering points; this
 * one takes coordinates as they are.
 */
package androidx.camera.core;

public class MeteringPointFactory {
    public MeteringPoint createPoint(float x, float y, float size) {
        return new MeteringPoint(x, y, size);
    }
}
