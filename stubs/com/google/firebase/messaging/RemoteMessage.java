/* Stand-in for com.google.firebase.messaging.RemoteMessage: bundle is the raw bundle, data the data map once built. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;
    public Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
