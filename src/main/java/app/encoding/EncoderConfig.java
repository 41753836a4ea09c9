/*
 * How values are turned into JSON: per-class object and value encoders (each a Function giving
 * a JSON-ready value), a fallback for any other class, and whether null map entries are left out.
 */
package app.encoding;

import app.bridge.Function;

import java.util.Map;

public final class EncoderConfig {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Function fallbackEncoder;
    public final boolean ignoreNulls;

    public EncoderConfig(Map objectEncoders, Map valueEncoders, Function fallbackEncoder, boolean ignoreNulls) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }
}
