/*
 * Starts, at most once at a time, a headless engine for an incoming call when no window is open.
 * It registers a kind 0 EngineLifecycleHandler so destruction clears these static fields. It binds
 * CallEvents to the new messenger and then runs the default Dart entrypoint. The engine and
 * started flag are read by DelayedActionTask kind 0, which destroys the engine once nothing rings.
 * The shared main handler is where that timeout is cancelled.
 */
package app.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.embedding.engine.dart.DartMessenger;

/**
 * Holds the engine started for an incoming call while no window is open.
 */
public abstract class CallEngineHolder {

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Kind 0 destroys the engine once nothing rings and no pending result exists.
	 */
	public static final DelayedActionTask timeoutTask = new DelayedActionTask(0);
	public static FlutterEngine engine;
	public static boolean started;

	/** Starts an engine for rings if none is running yet. */
	public static void startEngine(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		// Returns without changes while any engine is held, even one whose Dart side has not run
		// yet, or while a window's MainActivity is alive.
		if (engine != null || (CallEvents.activityRef != null && CallEvents.activityRef.get() != null)) {
			return;
		}
		// The application context is used so the engine does not hold a reference to any activity.
		Context appContext = context.getApplicationContext();
		FlutterEngine newEngine;
		DartExecutor executor;
		try {
			newEngine = new FlutterEngine(appContext, null, new PlatformViewsController(), true, false);
			executor = newEngine.dartExecutor;
		} catch (Exception exception) {
			Log.w("vborsh", "calls: no engine for the ring", exception);
			// Nothing was stored, so engine stays null and a later call tries again.
			return;
		}
		EngineLifecycleHandler listener = new EngineLifecycleHandler(newEngine, 0);
		// Registered before the entrypoint runs, so even an early destroy resets the holder.
		newEngine.engineLifecycleListeners.add(listener);
		DartMessenger messenger = executor.dartMessenger;
		Intrinsics.checkNotNullExpressionValue(messenger, "getBinaryMessenger(...)");
		// Binding happens before the Dart code starts, so the channel exists when Dart begins
		// calling it. Events sent meanwhile wait in the backlog.
		CallEvents.attach(appContext, messenger, null);
		executor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), null);
		engine = newEngine;
		started = true;
		Log.i("vborsh", "calls: engine started without a window");
	}
}
