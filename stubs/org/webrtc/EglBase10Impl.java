/*
 * Stand-in for org.webrtc.EglBase10Impl (WebRTC): EglConnection.a() is the connection hook the
 * app runs; here it only counts its runs.
 */
package org.webrtc;

public class EglBase10Impl {
    public static class EglConnection {
        public static int runs;

        public static void a() {
            runs++;
        }
    }
}
