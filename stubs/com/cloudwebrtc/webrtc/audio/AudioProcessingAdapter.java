/*
 * Stand-in for com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter: keeps the added frame processors
 * and hands each initialize, reset and process call from the audio pipeline to all of them.
 */
package com.cloudwebrtc.webrtc.audio;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioProcessingAdapter {
    public interface ExternalAudioFrameProcessing {
        void initialize(int sampleRateHz, int numChannels);

        void reset(int newRate);

        void process(int sampleRateHz, int numChannels, ByteBuffer buffer);
    }

    public final List<ExternalAudioFrameProcessing> audioProcessors = new ArrayList<>();

    public synchronized void addProcessor(ExternalAudioFrameProcessing processor) {
        audioProcessors.add(processor);
    }

    public synchronized void removeProcessor(ExternalAudioFrameProcessing processor) {
        audioProcessors.remove(processor);
    }

    public synchronized void initialize(int sampleRateHz, int numChannels) {
        for (ExternalAudioFrameProcessing processor : audioProcessors) {
            processor.initialize(sampleRateHz, numChannels);
        }
    }

    public synchronized void reset(int newRate) {
        for (ExternalAudioFrameProcessing processor : audioProcessors) {
            processor.reset(newRate);
        }
    }

    public synchronized void process(int sampleRateHz, int numChannels, ByteBuffer buffer) {
        for (ExternalAudioFrameProcessing processor : audioProcessors) {
            processor.process(sampleRateHz, numChannels, buffer);
        }
    }
}
