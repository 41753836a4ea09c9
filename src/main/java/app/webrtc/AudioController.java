/*
 * The audio side of the WebRTC plugin: replies to Dart go through its handler.
 */
package app.webrtc;

import android.os.Handler;

public final class AudioController {
    public final Handler handler;

    public AudioController(Handler handler) {
        this.handler = handler;
    }
}
