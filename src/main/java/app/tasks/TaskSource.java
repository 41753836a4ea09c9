/*
 * The producer side of a task: completes it once with a result or an exception. A task keeps its
 * listeners in a queue that flush() hands to their executors once it is complete.
 */
package app.tasks;

import java.util.ArrayDeque;

public final class TaskSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    public static final class Task {
        public final Queue listenerQueue = new Queue();
        public volatile boolean complete;
        public volatile Object result;
        public volatile Exception exception;

        synchronized void complete(Object result, Exception exception) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            complete = true;
            flush();
        }

        /** Hands every queued listener to its executor once the task is complete. */
        public void flush() {
            if (!complete) {
                return;
            }
            CompletionListener listener;
            while ((listener = listenerQueue.poll()) != null) {
                listener.notify(this);
            }
        }
    }

    public static final class Queue {
        private final ArrayDeque<CompletionListener> listeners = new ArrayDeque<>();

        public synchronized void enqueue(CompletionListener listener) {
            listeners.add(listener);
        }

        synchronized CompletionListener poll() {
            return listeners.poll();
        }
    }
}
