/* Stand-in for androidx.core.content.pm.ShortcutManagerCompat: F pushes a long-lived dynamic shortcut. */
package y0;

import android.app.Person;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public class d_2 {
    public static Object F(Context context, a_2 shortcut) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcut.b)
            .setShortLabel(shortcut.d)
            .setIntents(shortcut.c)
            .setLongLived(true);
        if (shortcut.e != null) builder.setIcon(shortcut.e.toIcon());
        if (shortcut.f != null) {
            Person[] persons = new Person[shortcut.f.length];
            for (int n = 0; n < persons.length; n++) persons[n] = shortcut.f[n].toPerson();
            builder.setPersons(persons);
        }
        context.getSystemService(ShortcutManager.class).pushDynamicShortcut(builder.build());
        return Boolean.TRUE;
    }
}
