/*
 * Stand-in for androidx.camera.camera2.interop.CaptureRequestOptions (CameraX): capture-request
 * keys and the values set for them.
 */
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

import java.util.Map;

public class CaptureRequestOptions {
    public final Map<CaptureRequest.Key, Object> options;

    public CaptureRequestOptions(Map<CaptureRequest.Key, Object> options) {
        this.options = options;
    }

    public Object getCaptureRequestOption(CaptureRequest.Key key) {
        return options.get(key);
    }
}
