/*
 * A capture sink that passes capture results on to a framework capture callback.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

import app.capture.CaptureSink;

public final class CaptureSinkAdapter implements CaptureSink {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureSinkAdapter(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
