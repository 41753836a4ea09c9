/*
 * Wraps either a RegexMatcher or a character sequence, plus a step function, and hands out an
 * iterator picked by the constructor used: mode 0 yields a MatchIterator, and mode 1 yields an
 * s4.a_2 over this object.
 */
package app.sequences;

import functions.IntentSupplier;

import matching.RegexMatcher;

import java.util.Iterator;

import s4.m_2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Function;

public final class MatchSequence implements ElementSequence {

    // 0 when built from a RegexMatcher, 1 when built from a char sequence
    public final int mode;
    public final Object source;

    public final Function nextFunction;

    public MatchSequence(RegexMatcher source, IntentSupplier nextFunction) {
        this.mode = 0;
        this.source = source;
        this.nextFunction = nextFunction;
    }

    public MatchSequence(CharSequence input, m_2 nextFunction) {
        this.mode = 1;
        Intrinsics.checkNotNullParameter(input, "input");
        this.source = input;
        this.nextFunction = nextFunction;
    }

    @Override
    public final Iterator iterator() {
        // Any mode other than 0 takes the default branch, so only the RegexMatcher constructor
        // produces a MatchIterator.
        switch (this.mode) {
            case 0:
                return new MatchIterator(this);
            default:
                return new s4.a_2(this);
        }
    }
}
