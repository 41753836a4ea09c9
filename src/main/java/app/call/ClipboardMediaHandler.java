package app.call;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import kotlin.text.StringsKt;

/**
 * Answers "hasMedia": whether the primary clip offers an image or a URI list.
 */
public final class ClipboardMediaHandler implements J3.p_2 {

    public final Context context;

    public ClipboardMediaHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(J3.o_2 call, J3.q_2 result) {
        // Any other method name gets notImplemented.
        if (!"hasMedia".equals(call.a)) {
            ((I3.j) result).notImplemented();
            return;
        }

        // A missing clipboard service or an empty clipboard leaves the description null and the
        // answer false, and a clip with only text/plain also gives false.
        Object service = context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardManager manager = service instanceof ClipboardManager ? (ClipboardManager) service : null;
        ClipDescription description = manager != null ? manager.getPrimaryClipDescription() : null;

        boolean hasMedia = false;
        if (description != null) {
            for (int i = 0; i < description.getMimeTypeCount(); i++) {
                String mimeType = description.getMimeType(i);
                if (StringsKt.startsWith(mimeType, "image/", false)
                        || mimeType.equals(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                    hasMedia = true;
                    break;
                }
            }
        }

        I3.j response = (I3.j) result;
        response.success(Boolean.valueOf(hasMedia));
    }
}
