/* Stand-in for androidx.core.app.Person: name, icon, key and importance, turned into android.app.Person. */
package androidx.core.app;

import androidx.core.graphics.drawable.IconCompat;

public class Person {
    public CharSequence mName;
    public IconCompat mIcon;
    public String mKey;
    public boolean mIsImportant;

    public android.app.Person toAndroidPerson() {
        return new android.app.Person.Builder()
            .setName(mName)
            .setIcon(mIcon != null ? mIcon.toIcon() : null)
            .setKey(mKey)
            .setImportant(mIsImportant)
            .build();
    }
}
