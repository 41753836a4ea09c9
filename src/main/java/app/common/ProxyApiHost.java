/*
 * The host of the camera proxy API: its registrar keeps the instances Dart refers to by
 * identifier. An identifier can be taken once.
 */
package app.common;

import java.util.HashMap;

public final class ProxyApiHost {
    public final Registrar registrar = new Registrar();

    public static final class Registrar {
        public final Instances instances = new Instances();
    }

    public static final class Instances extends HashMap<Long, Object> {
        public void add(long identifier, Object instance) {
            if (containsKey(identifier)) {
                throw new IllegalArgumentException("Identifier is already in use: " + identifier);
            }
            put(identifier, instance);
        }
    }
}
