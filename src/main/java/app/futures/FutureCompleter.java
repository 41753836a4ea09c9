/*
 * A future and its completer in one: set(value) completes it once, and each whenDone task runs
 * on its executor when it completes (at once if it already has).
 */
package app.futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class FutureCompleter {
    public boolean done;
    public Object value;
    /** What the resolver said it is, for logs. */
    public Object label;
    private final ArrayList<Runnable> waiting = new ArrayList<>();

    public boolean set(Object value) {
        ArrayList<Runnable> tasks;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            tasks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
        return true;
    }

    public void whenDone(Runnable task, Executor executor) {
        synchronized (this) {
            if (!done) {
                waiting.add(() -> executor.execute(task));
                return;
            }
        }
        executor.execute(task);
    }
}
