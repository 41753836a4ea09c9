/*
 * A method-call result that forwards each answer to the result it wraps.
 */
package app.result;

import io.flutter.plugin.common.MethodChannel;

public class MethodResult implements MethodChannel.Result {
    /**
     * Typed as Object, so each answer casts it to MethodChannel.Result. A delegate of another type
     * fails with ClassCastException at the first answer, not at construction.
     */
    public final Object delegate;

    public MethodResult(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Each answer is forwarded unchanged; ErrorReply and SuccessReply answer prewarm calls through
     * these methods.
     */
    @Override
    public void success(Object result) {
        ((MethodChannel.Result) delegate).success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        ((MethodChannel.Result) delegate).error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        ((MethodChannel.Result) delegate).notImplemented();
    }
}
