/*
 * Kind 8: a refreshed push token goes to Dart as "onToken" with its registration body.
 */
package tasks;

import app.call.PushRouter;
import app.routing.RouteTarget;

public final class TokenTask implements Runnable {
    public final int kind;
    public final String token;

    public TokenTask(int kind, String token) {
        this.kind = kind;
        this.token = token;
    }

    @Override
    public final void run() {
        RouteTarget target = PushRouter.routeTarget;
        if (target != null) {
            target.invokeMethod("onToken", PushRouter.bodyFcm(token), null);
        }
    }
}
