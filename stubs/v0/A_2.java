/* Stand-in for androidx.core.app.Person: name, icon, key and importance, turned into android.app.Person. */
package v0;

import android.app.Person;

import androidx.core.graphics.drawable.IconCompat;

public class A_2 {
    public CharSequence a;
    public IconCompat b;
    public String c;
    public boolean d;

    public Person toPerson() {
        return new Person.Builder()
            .setName(a)
            .setIcon(b != null ? b.toIcon() : null)
            .setKey(c)
            .setImportant(d)
            .build();
    }
}
