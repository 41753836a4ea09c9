/*
 * Offers a payload to a view. From API 31 the view's own receive-content chain takes it and the
 * part it did not consume comes back (null: all of it). Before, the clip is inserted into the
 * text field as text.
 */
package app.viewcompat;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;

public abstract class ViewHelpers {
    public static Object receiveContent(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        LegacyContentBuilder content = (LegacyContentBuilder) payload;
        EditText field = (EditText) view;
        for (int i = 0; i < content.clipData.getItemCount(); i++) {
            field.getText().insert(field.getSelectionEnd(), content.clipData.getItemAt(i).coerceToText(field.getContext()));
        }
        return null;
    }
}
