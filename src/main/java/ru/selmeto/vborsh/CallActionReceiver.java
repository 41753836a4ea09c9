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

import l4.g_2;

public final class CallActionReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        g_2.e(context, "context");
        g_2.e(intent, "intent");
        if (g_2.a(intent.getAction(), "ru.example.vborsh.call.DECLINE")) {
            IncomingCallData incomingCallData = CallManager.parseRing(new IntentSupplier(7, intent));
            if (incomingCallData != null) {
                CallManager.decline(context, incomingCallData, goAsync());
            }
        }
    }
}
