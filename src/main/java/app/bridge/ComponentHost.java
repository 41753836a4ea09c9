/*
 * The component container: components registered by their class, which the factories fetch.
 */
package app.bridge;

import java.util.HashMap;

public final class ComponentHost {
    public final HashMap<Class, Object> components = new HashMap<>();

    public Object get(Class type) {
        return components.get(type);
    }
}
