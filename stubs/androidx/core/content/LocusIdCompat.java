/* Stand-in for androidx.core.content.LocusIdCompat: an id (mId) that becomes android.content.LocusId. */
package androidx.core.content;

import android.content.LocusId;

public class LocusIdCompat {
    public final String mId;

    public LocusIdCompat(String id) {
        mId = id;
    }

    public LocusId toLocusId() {
        return new LocusId(mId);
    }
}
