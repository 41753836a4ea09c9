/*
 * Kotlin's map builders over Couple pairs; both keep the order the pairs are given in.
 */
package app.collections;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.Couple;

public abstract class MapOps {
    public static Map mapOf(Couple... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap linkedMapOf(Couple... pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Couple pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
