/*
 * Stand-in for Flutter's PlatformViewRegistry under its short name.
 */
package io.flutter.plugin.platform;

public interface h_2 {
}
