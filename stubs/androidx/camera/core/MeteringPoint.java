/*
 * Stand-in for androidx.camera.core.MeteringPoint (CameraX): a point to meter at and the size of
 * the area around it.
 */
package androidx.camera.core;

public class MeteringPoint {
    public final float x;
    public final float y;
    public final float size;

    public MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
