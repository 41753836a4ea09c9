/*
 * Stand-in for com.google.firebase.installations.FirebaseInstallationsRegistrar (Firebase): a(c)
 * makes the installations component for the container's Context, with a newly generated id.
 */
package com.google.firebase.installations;

import android.content.Context;

import app.bridge.ComponentHost;

import java.util.UUID;

public class FirebaseInstallationsRegistrar {
    public final Context context;
    public final String id = UUID.randomUUID().toString();

    public FirebaseInstallationsRegistrar(Context context) {
        this.context = context;
    }

    public static Object a(ComponentHost container) {
        return new FirebaseInstallationsRegistrar((Context) container.get(Context.class));
    }
}
