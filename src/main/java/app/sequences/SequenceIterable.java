/*
 * Adapts a MatchSequence to Iterable; each iterator() call builds a fresh s4.a_2 over it, whatever
 * the sequence's mode.
 */
package app.sequences;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, m4.a_2 {
    public final MatchSequence sequence;

    public SequenceIterable(MatchSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator iterator() {
        return new s4.a_2(this.sequence);
    }
}
