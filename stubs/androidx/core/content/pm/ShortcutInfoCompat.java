/* Stand-in for androidx.core.content.pm.ShortcutInfoCompat: id, intents, label, icon and persons of a shortcut. */
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutInfoCompat {
    public Context mContext;
    public String mId;
    public Intent[] mIntents;
    public CharSequence mLabel;
    public IconCompat mIcon;
    public Person[] mPersons;
}
