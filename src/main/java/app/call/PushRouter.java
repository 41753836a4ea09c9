/*
 * Holds process-wide push notification state and turns incoming intents into route data. bodyFcm
 * builds a registration body that reports an FCM token. routeFromIntent reads a JSON route extra
 * off an intent, flattens it to string values and passes it through PushPayloads.sanitize, so
 * callers get only a vetted map or null. The static fields are shared by all callers, and
 * registering is volatile so a write on one thread is seen by others.
 */
package app.call;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.checks.Checks;
import app.collections.MapOps;
import app.core.Couple;
import app.install.InstallationThread;
import app.routing.RouteTarget;
import app.sequences.IterableSequence;
import app.sequences.SourceIterator;
import ru.selmeto.vborsh.MainActivity;
import io.flutter.plugin.common.MethodChannel;

public abstract class PushRouter {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static RouteTarget routeTarget;
    public static MainActivity mainActivity;
    public static InstallationThread scope;
    public static Map pendingData;
    public static boolean started;
    /** Set while MainActivity is resumed. */
    public static boolean running;
    /** Set once Dart has asked for the initial tap. */
    public static boolean initialized;
    /** The permission request waiting for its answer. */
    public static MethodChannel.Result notifier;
    public static volatile boolean registering;

    public static final Map bodyFcm(String str) {
        return MapOps.mapOf(new Couple("provider", "fcm"), new Couple("token", str), new Couple("platform", "android"));
    }

    // Takes the JSON route extra off the intent and returns its validated entries.
    public static LinkedHashMap routeFromIntent(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("ru.sampledev.vborsh.push.ROUTE");
            if (stringExtra != null) {
                // Removing the extra before parsing means each intent is routed at most once, even
                // when the JSON is invalid and null is returned.
                intent.removeExtra("ru.sampledev.vborsh.push.ROUTE");
                JSONObject object;
                try {
                    object = new JSONObject(stringExtra);
                } catch (Exception e) {
                    return null;
                }
                Iterator<String> keys = object.keys();
                Checks.expectNonNullValue(keys, "keys(...)");
                SourceIterator source = new SourceIterator(keys);
                IterableSequence sequence = new IterableSequence(source);
                LinkedHashMap map = new LinkedHashMap();
                for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
                    Object key = iterator.next();
                    // optString turns every value, including numbers or nested objects, into a
                    // string, so sanitize only sees strings; the LinkedHashMap keeps the order
                    // keys() yields.
                    map.put(key, object.optString((String) key));
                }
                return PushPayloads.sanitize(map);
            }
        }
        return null;
    }
}
