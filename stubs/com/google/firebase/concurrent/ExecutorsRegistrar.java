/*
 * Stand-in for com.google.firebase.concurrent.ExecutorsRegistrar (Firebase): the background,
 * lightweight and blocking scheduled executors, each made on first get().
 */
package com.google.firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class ExecutorsRegistrar {
    public static final LazyExecutor BG_EXECUTOR = new LazyExecutor(() -> Executors.newScheduledThreadPool(4));
    public static final LazyExecutor LITE_EXECUTOR = new LazyExecutor(() -> Executors.newScheduledThreadPool(2));
    public static final LazyExecutor BLOCKING_EXECUTOR = new LazyExecutor(Executors::newSingleThreadScheduledExecutor);

    public static final class LazyExecutor {
        private final Supplier<Object> factory;
        private Object value;

        LazyExecutor(Supplier<Object> factory) {
            this.factory = factory;
        }

        public synchronized Object get() {
            if (value == null) {
                value = factory.get();
            }
            return value;
        }
    }
}
