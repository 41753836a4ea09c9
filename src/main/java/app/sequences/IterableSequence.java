/*
 * Wraps a sequence so it can be walked only once; a second iterator() throws
 * IllegalStateException.
 */
package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class IterableSequence implements ElementSequence {
    public final AtomicReference<ElementSequence> source;

    public IterableSequence(ElementSequence source) {
        this.source = new AtomicReference<>(source);
    }

    @Override
    public Iterator iterator() {
        ElementSequence sequence = source.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
