/* Stand-in for com.cloudwebrtc.webrtc.FlutterWebRTCPlugin: the shared instance and its audio processing controller. */
package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

public class FlutterWebRTCPlugin {
    /** Set when the plugin is created, null until then. */
    public static FlutterWebRTCPlugin sharedSingleton;

    public final AudioProcessingController audioProcessingController = new AudioProcessingController();

    public FlutterWebRTCPlugin() {
        sharedSingleton = this;
    }

    public AudioProcessingController getAudioProcessingController() {
        return audioProcessingController;
    }
}
