/*
 * Stand-in for Flutter's FlutterEngine: its DartExecutor (b), lifecycle listeners (u), the two
 * platform-view controllers (r, s) and the restoration data holder (j_2). destroy() tells the
 * listeners first, as the engine does.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.HashSet;

public class FlutterEngine {
    public final Context context;
    public final DartExecutor b = new DartExecutor();
    public final HashSet<EngineLifecycleListener> u = new HashSet<>();
    public final PlatformViewsController r;
    public final io.flutter.plugin.platform.r_2 s = new io.flutter.plugin.platform.r_2();
    public final RestorationData j_2 = new RestorationData();
    public boolean destroyed;

    public FlutterEngine(Context context) {
        this(context, null, new PlatformViewsController(), true, false);
    }

    public FlutterEngine(Context context, String[] dartArgs, PlatformViewsController platformViewsController,
            boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        this.context = context;
        this.r = platformViewsController;
    }

    public void destroy() {
        for (EngineLifecycleListener listener : new ArrayList<>(u)) {
            listener.onEngineWillDestroy();
        }
        destroyed = true;
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }

    /** The restoration data the framework keeps for the Dart side. */
    public static final class RestorationData {
        public Object d;
    }
}
