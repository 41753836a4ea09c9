/* Stand-in for androidx.collection.ArrayMap: a plain java.util.HashMap. */
package r0;

import java.util.HashMap;

public class e_2<K, V> extends HashMap<K, V> {
    public e_2(int capacity) {
        super(capacity);
    }
}
