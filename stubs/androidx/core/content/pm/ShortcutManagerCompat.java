/* Stand-in for androidx.core.content.pm.ShortcutManagerCompat: pushDynamicShortcut pushes a long-lived dynamic shortcut. */
package androidx.core.content.pm;

import android.app.Person;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public class ShortcutManagerCompat {
    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcut.mId)
            .setShortLabel(shortcut.mLabel)
            .setIntents(shortcut.mIntents)
            .setLongLived(true);
        if (shortcut.mIcon != null) builder.setIcon(shortcut.mIcon.toIcon());
        if (shortcut.mPersons != null) {
            Person[] persons = new Person[shortcut.mPersons.length];
            for (int n = 0; n < persons.length; n++) persons[n] = shortcut.mPersons[n].toAndroidPerson();
            builder.setPersons(persons);
        }
        context.getSystemService(ShortcutManager.class).pushDynamicShortcut(builder.build());
        return true;
    }
}
