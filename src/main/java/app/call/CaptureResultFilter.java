/*
 * A one-argument function over a map of filters, with two uses chosen by kind. Kind 0 looks a
 * string key up and renders the value as text. The other kind treats the map as camera result
 * keys, each mapped to a list of accepted values, and tests a captured frame's metadata against
 * every entry.
 */
package app.call;

import android.hardware.camera2.CaptureResult;

import app.metadata.FrameData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class CaptureResultFilter implements Function1 {

    public final int kind;
    public final Map filters;

	public CaptureResultFilter(int kind, Map filters) {
		this.kind = kind;
		this.filters = filters;
	}

	@Override
	public final Object invoke(Object value) {
		switch (kind) {
			case 0: {
				String key = (String) value;
				Intrinsics.checkNotNullParameter(key, "key");
				Object entryValue = filters.get(key);
				// A missing key and a key stored with a null value both give null.
				if (entryValue == null) {
					return null;
				} else {
					// Booleans become "1" or "0"; everything else uses toString, so 42 becomes
					// "42" and true becomes "1".
					return entryValue instanceof Boolean ? (((Boolean) entryValue).booleanValue() ? "1" : "0") : entryValue.toString();
				}
			}
			default: {
				// True only if every key's value in the frame is among the accepted ones.
				FrameData metadata = (FrameData) value;
				Intrinsics.checkNotNullParameter(metadata, "frameMetadata");
				// An empty filter map accepts every frame and returns TRUE.
				Iterator iterator = filters.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
					// Stops at the first key that fails, so the remaining entries are never
					// checked.
					if (!CollectionsKt.contains((List) entry.getValue(), metadata.get(key))) {
						return Boolean.FALSE;
					}
				}
				return Boolean.TRUE;
			}
		}
	}
}
