/*
 * Committed keyboard content backed by the framework's InputContentInfo.
 */
package app.inputimpl;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentImpl {
    public final InputContentInfo info;

    public InputContentImpl(InputContentInfo info) {
        this.info = info;
    }

    public Uri contentUri() {
        return info.getContentUri();
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri linkUri() {
        return info.getLinkUri();
    }

    /** Asks the keyboard for a temporary read grant on the content URI. */
    public void requestPermission() {
        info.requestPermission();
    }

    public Object unwrap() {
        return info;
    }
}
