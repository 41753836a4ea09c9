/*
 * Stand-in for androidx.core.app.NotificationCompat.Builder. The fields hold what the caller sets
 * (B carries icon, flags and the legacy sound and vibration); b() builds a real Notification through
 * android.app.Notification.Builder.
 */
package v0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;

public class k_2 {
    public final Context a;
    public final String A;
    public final Notification B = new Notification();
    public final ArrayList<Notification.Action> actions = new ArrayList<>();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public PendingIntent h;
    public Bitmap i;
    public int k;
    public boolean l = true;
    public y_2 m;
    public CharSequence n;
    public String o;
    public boolean p;
    public String r;
    public int u;
    public String w;
    public x0.c_2 x;
    public long y;
    public int z;

    public k_2(Context context, String channelId) {
        a = context;
        A = channelId;
        B.when = System.currentTimeMillis();
        B.audioStreamType = -1;
    }

    /** Null stays null; longer text is cut to 5120 characters. */
    public static CharSequence c(CharSequence text) {
        if (text == null) return null;
        return text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void d(int flag, boolean on) {
        if (on) B.flags |= flag;
        else B.flags &= ~flag;
    }

    public void f(y_2 style) {
        m = style;
    }

    public void e(Bitmap largeIcon) {
        i = largeIcon;
    }

    public void a(int icon, PendingIntent intent, CharSequence title) {
        Icon actionIcon = icon != 0 ? Icon.createWithResource(a, icon) : null;
        actions.add(new Notification.Action.Builder(actionIcon, c(title), intent).build());
    }

    public Notification b() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
            ? new Notification.Builder(a, A) : new Notification.Builder(a);
        builder.setWhen(B.when)
            .setSmallIcon(B.icon, B.iconLevel)
            .setContentTitle(e)
            .setContentText(f)
            .setContentIntent(g)
            .setFullScreenIntent(h, (B.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
            .setLargeIcon(i)
            .setPriority(k)
            .setVisibility(u)
            .setShowWhen(l)
            .setSubText(n)
            .setGroup(o)
            .setGroupSummary(p)
            .setCategory(r)
            .setDefaults(B.defaults)
            .setVibrate(B.vibrate);
        if (B.sound != null) builder.setSound(B.sound, B.audioAttributes);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setShortcutId(w).setTimeoutAfter(y).setGroupAlertBehavior(z);
        }
        if (Build.VERSION.SDK_INT >= 29 && x != null) builder.setLocusId(x.toLocusId());
        for (Notification.Action action : actions) builder.addAction(action);
        if (m != null) m.apply(builder);
        Notification notification = builder.build();
        notification.flags |= B.flags;
        return notification;
    }
}
