/*
 * Handles the decline broadcast for an incoming call. For the DECLINE action it parses ring data
 * from the intent and, when that succeeds, hands it to CallManager.decline together with a
 * goAsync() result so the work can finish after onReceive returns; other actions and unparsable
 * intents are ignored.
 */
package ru.selmeto.vborsh;

import functions.IntentSupplier;

import app.call.CallManager;
import app.call.IncomingCallData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class CallActionReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "ru.example.vborsh.call.DECLINE")) {
            IncomingCallData incomingCallData = CallManager.parseRing(new IntentSupplier(7, intent));
            if (incomingCallData != null) {
                CallManager.decline(context, incomingCallData, goAsync());
            }
        }
    }
}
