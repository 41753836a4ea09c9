/*
 * Stand-in for kotlin.jvm.internal.markers.KMappedMarker under its short name: marks a Kotlin
 * collection or iterator type.
 */
package m4;

public interface a_2 {
}
