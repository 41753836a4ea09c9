/*
 * A sequence over an existing iterator: iterator() hands that iterator out.
 */
package app.sequences;

import java.util.Iterator;

public final class SourceIterator implements ElementSequence {
    public final Iterator source;

    public SourceIterator(Iterator source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return source;
    }
}
