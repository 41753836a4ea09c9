/* Stand-in for com.google.firebase.messaging.RemoteMessage: k is the raw bundle, l the data map once built. */
package S2;

import android.os.Bundle;

import java.util.Map;

public class w_2 {
    public final Bundle k;
    public Map<String, String> l;

    public w_2(Bundle bundle) {
        k = bundle;
    }
}
