/*
 * Stand-in for Flutter's TextureRegistry under its short name.
 */
package io.flutter.view;

public interface r_2 {
}
