/*
 * A batch of log requests sent in one upload. Each entry is any value the JSON encoder can
 * write (maps, lists, strings, numbers, or a type with a registered encoder).
 */
package app.logs;

import java.util.List;

public final class BatchedRequest {
    public final List logRequests;

    public BatchedRequest(List logRequests) {
        this.logRequests = logRequests;
    }
}
