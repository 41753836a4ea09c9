/*
 * Walks a mode-0 MatchSequence: the first match is the sequence's source, each later one is the
 * step function applied to the one before, until it gives null. A step runs only when asked for.
 */
package app.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class MatchIterator implements Iterator, KMappedMarker {
    public final MatchSequence sequence;
    public Object item;
    public boolean ready = true;

    public MatchIterator(MatchSequence sequence) {
        this.sequence = sequence;
        this.item = sequence.source;
    }

    @Override
    public boolean hasNext() {
        if (!ready) {
            item = item == null ? null : ((Function1) sequence.nextFunction).invoke(item);
            ready = true;
        }
        return item != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ready = false;
        return item;
    }
}
