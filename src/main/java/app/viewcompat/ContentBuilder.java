/*
 * Builds the payload a view is offered to receive: a clip plus its link URI and extras.
 */
package app.viewcompat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
