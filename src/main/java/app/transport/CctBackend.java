/*
 * The upload backend's settings: the read timeout and the encoder configuration that turns a
 * BatchedRequest into JSON (the batch becomes {"logRequest": [...]}, nulls left out).
 */
package app.transport;

import app.bridge.Function;
import app.encoding.EncoderConfig;
import app.logs.BatchedRequest;

import java.util.Collections;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CctBackend {
    public final int readTimeout;
    public final Lazy<EncoderConfig> encoder;

    public CctBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        HashMap<Class, Function> objectEncoders = new HashMap<>();
        objectEncoders.put(BatchedRequest.class,
                request -> Collections.singletonMap("logRequest", ((BatchedRequest) request).logRequests));
        this.encoder = LazyKt.lazyOf(new EncoderConfig(objectEncoders, new HashMap<>(), null, true));
    }
}
