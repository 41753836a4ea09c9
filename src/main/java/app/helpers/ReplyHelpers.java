/*
 * Delivers a proxy API error to its callback as a failed Result.
 */
package app.helpers;

import app.common.ChannelError;

import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public abstract class ReplyHelpers {
    public static void deliverError(ChannelError error, String apiName, Function1 callback) {
        callback.invoke(ResultKt.createFailure(error));
    }

    public static void deliverChannelError(String code, String message, String details, String apiName,
            Function1 callback) {
        deliverError(new ChannelError(code, message, details), apiName, callback);
    }
}
