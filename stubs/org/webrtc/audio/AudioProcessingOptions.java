/*
 * Stand-in for org.webrtc.audio.AudioProcessingOptions (WebRTC): the processing asked for when
 * recording is prewarmed.
 */
package org.webrtc.audio;

public class AudioProcessingOptions {
}
