/*
 * Holds the callback that a proxy call's outcome (a kotlin Result) is delivered to.
 */
package app.common;

import kotlin.jvm.functions.Function1;

public class CallbackBox {
    public final Function1 callback;

    public CallbackBox(Function1 callback) {
        this.callback = callback;
    }
}
