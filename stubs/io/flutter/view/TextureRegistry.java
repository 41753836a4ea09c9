/*
 * Stand-in for Flutter's TextureRegistry.
 */
package io.flutter.view;

public interface TextureRegistry {
}
