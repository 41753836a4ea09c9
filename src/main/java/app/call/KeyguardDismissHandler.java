/*
 * Turns the three keyguard dismiss outcomes into a single Boolean for a BoolResultCallback: true
 * only for success, false for both a cancel and an error. Each outcome makes exactly one call to
 * the callback.
 */
package app.call;

import android.app.KeyguardManager.KeyguardDismissCallback;

/**
 * Reports whether the keyguard was dismissed; on success the connecting overlay is closed first.
 */
public final class KeyguardDismissHandler extends KeyguardDismissCallback {

    public final BoolResultCallback resultHandler;

    public KeyguardDismissHandler(BoolResultCallback resultHandler) {
        super();
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onDismissCancelled() {
        // A dismissal the user cancels counts as failure, the same as an error.
        KeyguardDismissHandler.this.resultHandler.invoke(Boolean.FALSE);
    }

    @Override
    public final void onDismissError() {
        KeyguardDismissHandler.this.resultHandler.invoke(Boolean.FALSE);
    }

    @Override
    public final void onDismissSucceeded() {
        // Besides removing the overlay, this clears the show-when-locked and turn-screen-on flags
        // of the activity it belonged to.
        CallOverlay.hideConnectingOverlay(null);
        KeyguardDismissHandler.this.resultHandler.invoke(Boolean.TRUE);
    }
}
