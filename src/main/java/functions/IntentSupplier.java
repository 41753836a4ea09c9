/*
 * Reads one ring field by name: kind 6 from a push's data map, kind 7 from an intent's
 * "com.example.vborsh.call." extras. Kind 8 is a MatchSequence's step: a RegexMatcher's next match.
 */
package functions;

import android.content.Intent;

import java.util.Map;

import matching.RegexMatcher;
import kotlin.jvm.functions.Function1;

public final class IntentSupplier implements Function1 {
    public final int kind;
    public final Object source;

    public IntentSupplier(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object key) {
        switch (kind) {
            case 6:
                return ((Map) source).get(key);
            case 8:
                return ((RegexMatcher) key).next();
            default:
                return ((Intent) source).getStringExtra("com.example.vborsh.call." + key);
        }
    }
}
