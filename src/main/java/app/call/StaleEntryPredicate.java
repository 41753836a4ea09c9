/*
 * Tells whether the recorded end of a ring is old enough to be forgotten.
 */
package app.call;

import java.util.Map;
import kotlin.jvm.functions.Function1;

public final class StaleEntryPredicate implements Function1 {
    /** How long an ended ring keeps refusing late rings of the same id. */
    public static final long KEEP_MS = 300_000L;

    public final long now;
    public final int kind;

    public StaleEntryPredicate(long now, int kind) {
        this.now = now;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        Map.Entry<String, Long> entry = (Map.Entry<String, Long>) value;
        return now - entry.getValue() > KEEP_MS;
    }
}
