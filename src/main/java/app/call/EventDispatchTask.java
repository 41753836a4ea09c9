/*
 * Runs one delivery on whatever thread it is posted to; CallEvents.sendEvent posts kind 0 to the
 * main looper. Kind 0 reads the channel, the started flag and the backlog from CallEvents. It
 * either sends the event at once or queues it. The other kind passes a push payload through
 * PushPayloads.sanitize and sends the result to PushRouter.routeTarget.
 */
package app.call;

import app.text.StringUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

/** Kind 0 delivers a call event to the Dart side; any other kind forwards a push message. */
public final class EventDispatchTask implements Runnable {
	public final int kind;
	public final HashMap payload;

	public EventDispatchTask(HashMap payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
                ArrayList pendingEvents = CallEvents.pendingEvents;
                MethodChannel channel = CallEvents.channel;
                boolean engineStarted = CallEvents.engineStarted;
                HashMap event = payload;
                // Both conditions are needed: a bound channel whose Dart side has not started yet
                // would lose the call, so the event is queued instead.
                if (engineStarted && channel != null) {
                    channel.invokeMethod("onEvent", event, null);
                } else {
                    // Keeps only the latest 32 events until the Dart side listens.
                    pendingEvents.add(event);
                    // Drops the oldest entries from the front. A 33rd queued event removes index
                    // 0, leaving events 2 to 33.
                    while (pendingEvents.size() > 32) {
                        pendingEvents.remove(0);
                    }
                }
                break;
            }
			default: {
                HashMap data = payload;
                LinkedHashMap sanitized = PushPayloads.sanitize(data);
                // A null result means the payload was rejected, and nothing is sent.
                if (sanitized != null) {
                    Map message = MapsKt.toMutableMap(sanitized);
                    // The four text keys are read from the raw payload, not the sanitized map.
                    // Each non-null value is passed through StringUtils.truncate with 1000 and
                    // overwrites the sanitized entry. Missing keys keep whatever sanitizing
                    // produced.
                    for (String key : (List<String>) CollectionsKt.listOf(new String[]{"title", "subtitle", "body", "thread"})) {
                        String value = (String) data.get(key);
                        if (value != null) {
                            message.put(key, StringUtils.truncate(1000, value));
                        }
                    }

                    MethodChannel routeTarget = PushRouter.routeTarget;
                    // With no route target the message is dropped; it is not queued like call
                    // events.
                    if (routeTarget != null) {
                        routeTarget.invokeMethod("onMessage", message, null);
                    }
                }
                break;
            }
		}
	}
}
