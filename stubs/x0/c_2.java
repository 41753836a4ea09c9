/* Stand-in for androidx.core.content.LocusIdCompat: an id that becomes android.content.LocusId. */
package x0;

import android.content.LocusId;

public class c_2 {
    public final String a;

    public c_2(String id) {
        a = id;
    }

    public LocusId toLocusId() {
        return new LocusId(a);
    }
}
