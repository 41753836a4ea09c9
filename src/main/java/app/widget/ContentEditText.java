/*
 * A text field that takes content committed by the keyboard.
 */
package app.widget;

import android.content.Context;
import android.widget.EditText;

public class ContentEditText extends EditText {
    public ContentEditText(Context context) {
        super(context);
    }
}
