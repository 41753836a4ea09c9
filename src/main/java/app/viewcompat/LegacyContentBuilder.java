/*
 * The payload builder below API 31, where the framework has no ContentInfo: the payload is the
 * builder itself.
 */
package app.viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class LegacyContentBuilder implements ContentBuilder {
    public ClipData clipData;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}
