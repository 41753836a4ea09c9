/*
 * Stand-in for kotlin.collections.MapsKt under its short name; hands on to kotlin-stdlib.
 */
package X3;

import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class v_2 {
    /** getValue: the value of a key that must be present */
    public static Object E(Object key, Map map) {
        return MapsKt.getValue(map, key);
    }

    /** toMap: a read-only copy */
    public static Map i0(Map map) {
        return MapsKt.toMap(map);
    }
}
