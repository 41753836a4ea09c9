/*
 * A Runnable whose kind chooses one small action, posted to handlers for delayed or main-thread
 * work. Kind 0 is CallEngineHolder's ring timeout. Kind 1 is the connecting overlay's timeout.
 * Kind 2 clears the pending call result. Several other kinds pass straight to static calls in the
 * WebRTC and renderer libraries.
 */
package app.call;

import android.util.Log;

import app.capture.CaptureConfig;
import app.logging.TaggedLogger;

import com.cloudwebrtc.webrtc.SurfaceTextureRenderer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Set;

import org.webrtc.EglBase10Impl;
import org.webrtc.EglBase14Impl;

public final class DelayedActionTask implements Runnable {

	public final int kind;

	public DelayedActionTask(int kind) {
		this.kind = kind;
	}

	/**
	 * Always builds kind 3.
	 */
	public DelayedActionTask(CaptureConfig config, Set set) {
		this(3);
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				// Drops the ring engine once nothing rings and no window took it over.
				FlutterEngine eng = CallEngineHolder.engine;
		        // The engine is destroyed only when all four conditions hold. Destroying it fires
		        // EngineLifecycleHandler, which clears CallEngineHolder and the calls channel.
		        if (eng != null
		                && CallEngineHolder.started
		                && CallManager.ringingCalls.isEmpty()
		                && CallManager.pendingResult == null) {
		            Log.i("vborsh", "calls: the ring is over and no window came \u2014 the engine goes");
		            eng.destroy();
		        }
		        break;
			}
			case 1: {
				// Null closes the overlay whatever call it was shown for.
				CallOverlay.hideConnectingOverlay(null);
		        break;
			}
			case 2: {
				CallManager.clearPendingResult();
		        break;
			}
			// Falls through into case 5, which only breaks.
			case 6: {
	            SurfaceTextureRenderer.o();
			}
			case 5: {
	            break;
			}
			case 7: {
	            TaggedLogger.log("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms");
	            break;
			}
			case 4: {
				int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
				break;
			}
			case 3: {
	            break;
			}
			case 8: {
	            EglBase10Impl.EglConnection.a();
	            break;
			}
			// Any kind not listed, including 9 and above, ends here.
			default: {
	            EglBase14Impl.EglConnection.b();
	            break;
			}
		}
	}

	private final void clearSignal() {
	}

	private final void resetState() {
	}
}
