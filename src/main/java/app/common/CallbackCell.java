/*
 * The same holder as CallbackBox, used by other proxy API kinds.
 */
package app.common;

import kotlin.jvm.functions.Function1;

public final class CallbackCell extends CallbackBox {
    public CallbackCell(Function1 callback) {
        super(callback);
    }
}
