/*
 * Stand-in for Flutter's FlutterEngine: its DartExecutor, lifecycle listeners, the two
 * platform-view controllers and the restoration channel. destroy() tells the listeners first, as
 * the engine does.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.RestorationChannel;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsController2;

import java.util.ArrayList;
import java.util.HashSet;

public class FlutterEngine {
    public final Context context;
    public final DartExecutor dartExecutor = new DartExecutor();
    public final HashSet<EngineLifecycleListener> engineLifecycleListeners = new HashSet<>();
    public final PlatformViewsController platformViewsController;
    public final PlatformViewsController2 platformViewsController2 = new PlatformViewsController2();
    public final RestorationChannel restorationChannel = new RestorationChannel();
    public boolean destroyed;

    public FlutterEngine(Context context) {
        this(context, null, new PlatformViewsController(), true, false);
    }

    public FlutterEngine(Context context, String[] dartArgs, PlatformViewsController platformViewsController,
            boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        this.context = context;
        this.platformViewsController = platformViewsController;
    }

    public void destroy() {
        for (EngineLifecycleListener listener : new ArrayList<>(engineLifecycleListeners)) {
            listener.onEngineWillDestroy();
        }
        destroyed = true;
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}
