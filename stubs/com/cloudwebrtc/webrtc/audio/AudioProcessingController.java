/* Stand-in for com.cloudwebrtc.webrtc.audio.AudioProcessingController: holds the capture post-processing adapter. */
package com.cloudwebrtc.webrtc.audio;

public class AudioProcessingController {
    public final AudioProcessingAdapter capturePostProcessing = new AudioProcessingAdapter();
}
