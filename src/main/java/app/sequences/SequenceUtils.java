/*
 * Copies every element of an ElementSequence into a List, keeping iteration order.
 */
package app.sequences;

import X3.s_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtils extends SequenceBase {
    public static List toList(ElementSequence sequence) {
        Iterator iterator = sequence.iterator();
        // An empty sequence returns s_2.k and a single element returns a_2.C(next), so no
        // ArrayList is allocated; only two or more elements reach the copying loop.
        if (!iterator.hasNext()) {
            return s_2.k;
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return a.a_2.C(next);
        }
        ArrayList destination = new ArrayList();
        destination.add(next);
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }
}
