package app.call;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import kotlin.text.StringsKt;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

/**
 * Answers "hasMedia": whether the primary clip offers an image or a URI list.
 */
public final class ClipboardMediaHandler implements MethodChannel.MethodCallHandler {

    public final Context context;

    public ClipboardMediaHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any other method name gets notImplemented.
        if (!"hasMedia".equals(call.method)) {
            result.notImplemented();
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

        result.success(Boolean.valueOf(hasMedia));
    }
}
