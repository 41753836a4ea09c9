/*
 * Content a keyboard commits (an image, a GIF...): a content URI, its description and an
 * optional link, kept by the platform implementation in impl.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

import app.inputimpl.InputContentImpl;

public final class InputContent {
    public final Object impl;

    public InputContent(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.impl = new InputContentImpl(new InputContentInfo(contentUri, description, linkUri));
    }
}
