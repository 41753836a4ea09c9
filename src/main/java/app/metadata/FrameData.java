/*
 * The metadata of one captured frame: capture-result keys and their values.
 */
package app.metadata;

import android.hardware.camera2.CaptureResult;

import java.util.Map;

public final class FrameData {
    public final Map<CaptureResult.Key, Object> values;

    public FrameData(Map<CaptureResult.Key, Object> values) {
        this.values = values;
    }

    public Object get(CaptureResult.Key key) {
        return values.get(key);
    }
}
