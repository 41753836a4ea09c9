/*
 * Stand-in for Flutter's RestorationChannel: the restoration data the framework keeps for the Dart
 * side.
 */
package io.flutter.embedding.engine.systemchannels;

public class RestorationChannel {
    public byte[] restorationData;
}
