/*
 * Stand-in for androidx.camera.core.CameraInfo (CameraX): the camera's observable state and zoom
 * state.
 */
package androidx.camera.core;

public class CameraInfo {
    public final Object cameraState;
    public final Object zoomState;

    public CameraInfo(Object cameraState, Object zoomState) {
        this.cameraState = cameraState;
        this.zoomState = zoomState;
    }

    public Object getCameraState() {
        return cameraState;
    }

    public Object getZoomState() {
        return zoomState;
    }
}
