/*
 * A dialog button listener, as the biometric prompt's negative button takes it.
 */
package app.dialog;

import android.content.DialogInterface;

public interface ClickListener extends DialogInterface.OnClickListener {
}
