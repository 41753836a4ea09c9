/*
 * Builds tasks that are already complete.
 */
package app.registry;

import app.tasks.TaskSource;

public abstract class TaskFactory {
    public static TaskSource.Task failed(Exception exception) {
        TaskSource source = new TaskSource();
        source.setException(exception);
        return source.task;
    }
}
