/*
 * Stand-in for org.webrtc.audio.JavaAudioDeviceModule (WebRTC): prewarming recording keeps the
 * options it was given.
 */
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public AudioProcessingOptions prewarmed;

    public void prewarmRecording(AudioProcessingOptions options) {
        prewarmed = options;
    }
}
