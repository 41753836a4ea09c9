/*
 * Stand-in for flutter_webrtc's SurfaceTextureRenderer: o() is the renderer hook the app runs;
 * here it only counts its runs.
 */
package com.cloudwebrtc.webrtc;

public class SurfaceTextureRenderer {
    public static int runs;

    public static void o() {
        runs++;
    }
}
