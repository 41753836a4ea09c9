/*
 * Writes one value as JSON to a writer: nulls, numbers, booleans, text, byte arrays (Base64),
 * maps, lists and arrays directly; any other object through the encoder registered for its
 * class, else the fallback; with none of these it fails with EncodeFailure.
 */
package app.encoding;

import android.util.Base64;
import android.util.JsonWriter;

import app.bridge.Function;
import app.errors.EncodeFailure;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Function fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonEncoderContext(Writer writer, Map objectEncoders, Map valueEncoders,
            Function fallbackEncoder, boolean ignoreNulls) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    /**
     * This method is recursive: map values, collection items and encoder results come back through
     * add, so nested values are written depth-first into the one JsonWriter. It returns this so
     * calls can be chained.
     */
    public JsonEncoderContext add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            jsonWriter.value(value.toString());
        } else if (value instanceof byte[]) {
            // NO_WRAP keeps the text on one line, so the bytes {1, 2, 3} become "AQID".
            jsonWriter.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // With ignoreNulls, an entry such as a -> null is dropped together with its name.
                // Otherwise it is written as "a": null. Nulls inside lists are always written.
                if (entry.getValue() == null && ignoreNulls) {
                    continue;
                }
                // Keys go through String.valueOf, so key 5 is written as "5" and a null key as
                // "null".
                jsonWriter.name(String.valueOf(entry.getKey()));
                add(entry.getValue());
            }
            jsonWriter.endObject();
        } else if (value instanceof Collection || value instanceof Object[]) {
            jsonWriter.beginArray();
            // Primitive arrays other than byte[] are not Object[], so they fall through to the
            // encoder lookup below.
            for (Object item : value instanceof Collection ? (Collection) value : Arrays.asList((Object[]) value)) {
                add(item);
            }
            jsonWriter.endArray();
        } else {
            // The lookup uses the exact class, so an encoder registered for a superclass does not
            // match. objectEncoders is checked before valueEncoders.
            Function encoder = (Function) objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = (Function) valueEncoders.get(value.getClass());
            }
            if (encoder == null) {
                encoder = fallbackEncoder;
            }
            if (encoder == null) {
                throw new EncodeFailure("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
            // The encoder's result is written through add again, so an encoder can return a map, a
            // list or another encoded type.
            add(encoder.apply(value));
        }
        return this;
    }

    /** Ends the value: what is still buffered goes to the writer. */
    public void close() throws IOException {
        // Flushing pushes the buffered JSON to the writer, but neither the JsonWriter nor the
        // writer is closed.
        jsonWriter.flush();
    }
}
