/*
 * Stand-in for kotlin.Function (the base of every Kotlin function type) under its short name.
 */
package W3;

public interface a_2 {
}
