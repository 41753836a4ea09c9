/*
 * A capture node's state: the request being served, the images it received and the failures it
 * sent on.
 */
package app.capture;

import androidx.camera.core.ImageProxy;

import app.requests.CaptureFailure;

import java.util.ArrayList;

public final class CaptureNodeState {
    public Object currentRequest;
    public final ArrayList<ImageProxy> images = new ArrayList<>();
    public final ArrayList<CaptureFailure> errors = new ArrayList<>();

    public void onImage(ImageProxy image) {
        images.add(image);
    }

    public void sendError(CaptureFailure failure) {
        errors.add(failure);
    }
}
