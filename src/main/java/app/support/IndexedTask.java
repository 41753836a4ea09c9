/*
 * Kind 4: on the messaging executor, fetches the push token and completes the task source with it,
 * or with the failure.
 */
package app.support;

import app.tasks.TaskSource;

import com.google.firebase.messaging.FirebaseMessaging;

public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public IndexedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        TaskSource source = (TaskSource) second;
        try {
            source.setResult(((FirebaseMessaging) first).blockingGetToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
