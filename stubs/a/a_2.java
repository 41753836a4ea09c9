/*
 * Stand-in for kotlin.collections (listOf of one element) under its short name; hands on to
 * kotlin-stdlib.
 */
package a;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class a_2 {
    public static List C(Object element) {
        return CollectionsKt.listOf(element);
    }
}
