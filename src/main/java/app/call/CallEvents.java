/*
 * Keeps the process-wide calls channel bound to one Dart messenger, along with the application
 * context, a weak reference to the main activity and a backlog of undelivered events. attach must
 * run before events can reach Dart. sendEvent tags an event with its type and hands it to
 * EventDispatchTask on the main looper. All of these static fields are shared with
 * EventDispatchTask and EngineLifecycleHandler, which clears them when the bound engine goes away.
 */
package app.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bridge.MultiplexHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import ru.selmeto.vborsh.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;

/**
 * The "vborsh/calls" channel, the messenger it is bound to and the events waiting for it.
 */
public final class CallEvents {

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak so the static field does not keep a finished activity alive.
	 */
	public static WeakReference activityRef;

	public static Context appContext;
	public static BinaryMessenger messenger;
	public static MethodChannel channel;
	/**
	 * Holds at most 32 events; EventDispatchTask trims it on every add.
	 */
	public static final ArrayList pendingEvents = new ArrayList();
	public static boolean engineStarted;

	public static void attach(Context context, DartMessenger dartMessenger, MainActivity mainActivity) {
		Intrinsics.checkNotNullParameter(dartMessenger, "messenger");
		appContext = context.getApplicationContext();
		if (mainActivity != null) {
			activityRef = new WeakReference(mainActivity);
		}
		// Rebinds the channel only when the messenger changed or no channel exists yet.
		if (messenger != dartMessenger || channel == null) {
			// A new binding counts as not started until the Dart side is known to be listening.
			// Until then, events go to pendingEvents.
			engineStarted = false;
			MethodChannel old = channel;
			if (old != null) {
				// Detaches the previous channel so calls on the old messenger no longer reach a
				// handler.
				old.setMethodCallHandler(null);
			}
			messenger = dartMessenger;
			MethodChannel callEvents = new MethodChannel(dartMessenger, "vborsh/calls");
			callEvents.setMethodCallHandler(new MultiplexHandler(8));
			channel = callEvents;
		}
	}

	public static void sendEvent(String type, HashMap event) {
		// Writes into the caller's map, so the caller's own map now carries "type" too.
		event.put("type", type);
		EventDispatchTask task = new EventDispatchTask(event, 0);
		// Posting moves the read of channel and engineStarted onto the main thread, whatever
		// thread called sendEvent.
		mainHandler.post(task);
	}
}
