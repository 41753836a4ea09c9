/*
 * Reads one ring field by name: kind 6 from a push's data map, kind 7 from an intent's
 * "com.example.vborsh.call." extras.
 */
package functions;

import android.content.Intent;

import java.util.Map;

public final class IntentSupplier implements k4.l_2 {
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
            default:
                return ((Intent) source).getStringExtra("com.example.vborsh.call." + key);
        }
    }
}
