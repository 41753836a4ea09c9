/*
 * Stand-in for com.google.firebase.datatransport.TransportRegistrar (Firebase): each function
 * makes a transport factory for one destination on the container's Context.
 */
package com.google.firebase.datatransport;

import android.content.Context;

import app.bridge.ComponentHost;

public class TransportRegistrar {
    public final Context context;
    public final String destination;

    public TransportRegistrar(Context context, String destination) {
        this.context = context;
        this.destination = destination;
    }

    public static Object a(ComponentHost container) {
        return new TransportRegistrar((Context) container.get(Context.class), "default");
    }

    public static Object b(ComponentHost container) {
        return new TransportRegistrar((Context) container.get(Context.class), "cct");
    }

    public static Object c(ComponentHost container) {
        return new TransportRegistrar((Context) container.get(Context.class), "cct-legacy");
    }
}
