/*
 * Click handler for the incoming-call screen's buttons: actionType picks decline, audio answer or
 * video answer, and the screen then closes along with its task.
 */
package app.call;

import android.view.View;

import ru.selmeto.vborsh.IncomingCallActivity;

/**
 * Buttons of the incoming-call screen: 0 declines, 1 answers with audio,
 * any other value answers with video.
 */
public final class CallButtonListener implements View.OnClickListener {

    public final IncomingCallActivity activity;
    public final IncomingCallData ringData;

    public final int actionType;

    public CallButtonListener(
            IncomingCallActivity activity, IncomingCallData data, int actionType) {
        this.activity = activity;
        ringData = data;
        this.actionType = actionType;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0: {
                // No PendingResult is passed, because this decline comes from a click and not a
                // broadcast.
                CallManager.decline(activity, ringData, null);
                activity.finishAndRemoveTask();
                break;
            }
            case 1: {
                // Answering goes through MainActivity with answerIntent, where handleAnswer ends
                // the ring and sends the "answer" event.
                activity.startActivity(CallManager.answerIntent(activity, ringData, false));
                activity.finishAndRemoveTask();
                break;
            }
            default: {
                activity.startActivity(CallManager.answerIntent(activity, ringData, true));
                activity.finishAndRemoveTask();
                break;
            }
        }
    }
}
