/*
 * Stops the voice-call service: a running one at once, one still starting once it is up. Also a
 * one-element list for proxy replies.
 */
package app.misc;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import ru.selmeto.vborsh.VoiceCallService;

public abstract class MiscHelpers {
    public static void stopVoiceCall(Context context) {
        if (VoiceCallService.active) {
            context.stopService(new Intent(context, VoiceCallService.class));
        } else if (VoiceCallService.ready) {
            // A start is in flight: VoiceCallService stops itself when it comes up with stopPending set.
            VoiceCallService.stopPending = true;
        }
    }

    public static List singleList(Object element) {
        return Collections.singletonList(element);
    }
}
