/*
 * Adapts a Boolean outcome into a success reply on a MethodResult, returning Unit so it can serve
 * as a Kotlin one-argument function. Both kinds send the same value; they differ only in how null
 * is handled.
 */
package app.call;

import app.result.MethodResult;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BoolResultCallback implements Function1 {

	public final int kind;
	public final MethodResult sink;

	public BoolResultCallback(MethodResult sink, int kind) {
		this.sink = sink;
		this.kind = kind;
	}

	/** Built from the result a channel handler is given. */
	public BoolResultCallback(MethodChannel.Result result, int kind) {
		this(new MethodResult(result), kind);
	}

	@Override
	public final Object invoke(Object value) {
		switch (kind) {
			case 0: {
				Boolean ok = (Boolean) value;
	            sink.success(ok);
	            return Unit.INSTANCE;
			}
			default: {
				// Unboxing here makes a null value throw NullPointerException, while kind 0
				// forwards null as the reply.
				boolean granted = ((Boolean) value).booleanValue();
	            sink.success(Boolean.valueOf(granted));
	            return Unit.INSTANCE;
			}
		}
	}
}
