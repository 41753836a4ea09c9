/*
 * Adapts a MatchSequence to Iterable; each iterator() call takes a fresh iterator from the
 * sequence, the one its mode gives.
 */
package app.sequences;

import java.util.Iterator;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterable implements Iterable, KMappedMarker {
    public final MatchSequence sequence;

    public SequenceIterable(MatchSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator iterator() {
        return this.sequence.iterator();
    }
}
