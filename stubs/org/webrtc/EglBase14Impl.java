/*
 * Stand-in for org.webrtc.EglBase14Impl (WebRTC): EglConnection.b() is the connection hook the
 * app runs; here it only counts its runs.
 */
package org.webrtc;

public class EglBase14Impl {
    public static class EglConnection {
        public static int runs;

        public static void b() {
            runs++;
        }
    }
}
