/*
 * Listens to one engine's lifecycle, with the kind choosing the reaction. Kind 0 is attached by
 * CallEngineHolder.startEngine. When that engine is about to be destroyed, it clears the holder's
 * fields and, if the calls channel is bound to this engine's messenger, releases the channel too.
 * The other kind acts before a restart: it notifies every listener in the engine's listener set,
 * then disposes all platform views of both controllers until their arrays are empty.
 */
package app.call;

import android.os.Handler;
import android.util.SparseArray;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;


import kotlin.jvm.internal.Intrinsics;
import io.flutter.embedding.engine.dart.DartMessenger;

/**
 * Kind 0 releases the ring engine and the calls channel bound to it when the engine goes;
 * other kinds dispose the engine's platform views before it restarts.
 */
public final class EngineLifecycleHandler implements FlutterEngine.EngineLifecycleListener {

	public final int kind;
	public final FlutterEngine engine;

	public EngineLifecycleHandler(FlutterEngine engine, int kind) {
		this.kind = kind;
		this.engine = engine;
	}

	@Override
	public final void onEngineWillDestroy() {
		switch (kind) {
			case 0: {
				// Compared by identity, so a newer engine already stored in the holder is left
				// alone.
				if (CallEngineHolder.engine == engine) {
		            CallEngineHolder.engine = null;
		            CallEngineHolder.started = false;
		            Handler handler = CallEngineHolder.mainHandler;
		            // Cancels the pending ring timeout so it cannot run against a destroyed
		            // engine.
		            handler.removeCallbacks(CallEngineHolder.timeoutTask);
		        }
		        // The messenger is read the same way CallEngineHolder.startEngine reads it through
		        // the engine's executor.
		        DartMessenger detDm = engine.dartExecutor.dartMessenger;
		        Intrinsics.checkNotNullExpressionValue(detDm, "getBinaryMessenger(...)");
		        // If CallEvents was rebound to another engine's messenger, that binding belongs to
		        // a live engine and is kept.
		        if (CallEvents.messenger != detDm) {
		            return;
		        }
		        MethodChannel detChannel = CallEvents.channel;
		        if (detChannel != null) {
		            detChannel.setMethodCallHandler(null);
		        }
		        // Clearing the channel and the messenger together makes the next CallEvents.attach
		        // bind afresh.
		        CallEvents.channel = null;
		        CallEvents.messenger = null;
		        CallEvents.engineStarted = false;
		        break;
			}
			default: {
	            break;
			}
		}
	}

	@Override
	public final void onPreEngineRestart() {
		switch (kind) {
			case 0: {
	            break;
			}
			default: {
	            FlutterEngine currentEngine = engine;
		        // Iterates the engine's listener set, the same set startEngine adds its listener
		        // to.
		        for (FlutterEngine.EngineLifecycleListener listener
		                : currentEngine.engineLifecycleListeners) {
		            listener.onPreEngineRestart();
		        }

		        // Disposing a view removes it from its array, so both loops end when the array is empty.
		        PlatformViewsController viewsController = currentEngine.platformViewsController;
		        SparseArray views = viewsController.platformViews;
		        while (views.size() > 0) {
		            int viewId = views.keyAt(0);
		            viewsController.channelHandler.dispose(viewId);
		        }

		        io.flutter.plugin.platform.PlatformViewsController2 secondController = currentEngine.platformViewsController2;
		        SparseArray secondViews = secondController.platformViews;
		        while (secondViews.size() > 0) {
		            int viewId = secondViews.keyAt(0);
		            secondController.channelHandler.dispose(viewId);
		        }

		        currentEngine.restorationChannel.restorationData = null;
		        break;
			}
		}
	}

	private final void onCleanupPending() {
	}

	private final void onRestoreState() {
	}
}
