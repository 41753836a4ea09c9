/*
 * An open incoming-call screen, as CallManager tracks it.
 */
package app.call;

import android.graphics.Bitmap;

public interface CallListener {
    void setAvatar(Bitmap bitmap);
}
