/*
 * Copies every element of an ElementSequence into a List, keeping iteration order.
 */
package app.sequences;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class SequenceUtils extends SequenceBase {
    public static List toList(ElementSequence sequence) {
        Iterator iterator = sequence.iterator();
        // An empty sequence returns emptyList() and a single element listOf(next), so no
        // ArrayList is allocated; only two or more elements reach the copying loop.
        if (!iterator.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList destination = new ArrayList();
        destination.add(next);
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }
}
