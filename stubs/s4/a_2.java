/*
 * Stand-in for kotlin.text's delimited-pieces iterator under its short name: walks a mode-1
 * MatchSequence and yields the pieces of its input between delimiters, as split does.
 */
package s4;

import app.sequences.MatchSequence;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class a_2 implements Iterator, KMappedMarker {
    public final MatchSequence sequence;
    public int start;
    public boolean done;

    public a_2(MatchSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        CharSequence input = (CharSequence) sequence.source;
        int at = ((m_2) sequence.nextFunction).next(input, start);
        String piece = input.subSequence(start, at < 0 ? input.length() : at).toString();
        if (at < 0) {
            done = true;
        } else {
            start = at + 1;
        }
        return piece;
    }
}
