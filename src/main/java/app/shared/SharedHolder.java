/*
 * The payload builder from API 31: the framework's ContentInfo.Builder.
 */
package app.shared;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import app.viewcompat.ContentBuilder;

public final class SharedHolder implements ContentBuilder {
    public final ContentInfo.Builder builder;

    /**
     * The clip and source go straight to the framework builder. ViewHelpers later passes the built
     * ContentInfo to View.performReceiveContent on API 31 and above.
     */
    public SharedHolder(ClipData clip, int source) {
        this.builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    /**
     * Returns a framework ContentInfo, while LegacyContentBuilder returns itself. ViewHelpers
     * chooses its cast by SDK level, so the builder must match the running API level.
     */
    @Override
    public Object build() {
        return builder.build();
    }
}
