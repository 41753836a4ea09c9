/*
 * Stand-in for androidx.camera.core.Camera (CameraX): an open camera; b() gives its CameraInfo.
 */
package androidx.camera.core;

public class Camera {
    public final CameraInfo info;

    public Camera(CameraInfo info) {
        this.info = info;
    }

    public CameraInfo b() {
        return info;
    }
}
