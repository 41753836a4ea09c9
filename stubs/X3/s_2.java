/*
 * Stand-in for kotlin.collections.EmptyList under its short name.
 */
package X3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class s_2 {
    public static final List k = CollectionsKt.emptyList();
}
