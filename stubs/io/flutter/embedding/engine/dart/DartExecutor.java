/*
 * Stand-in for Flutter's DartExecutor: carries the engine's messenger (dartMessenger) and records which Dart
 * entrypoint was started; no Dart code runs here.
 */
package io.flutter.embedding.engine.dart;

import java.util.List;

public class DartExecutor {
    public final DartMessenger dartMessenger = new DartMessenger();
    public DartEntrypoint running;

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> arguments) {
        running = entrypoint;
    }

    public static class DartEntrypoint {
        public final String function;

        public DartEntrypoint(String function) {
            this.function = function;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
