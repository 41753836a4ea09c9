/*
 * The Firebase apps registered in this process, by name; the push token is only fetched when one
 * is registered.
 */
package app.registry;

import java.util.HashMap;
import java.util.Map;

public abstract class AppRegistry {
    public static final Object LOCK = new Object();
    public static final Map<String, Object> instances = new HashMap<>();
}
