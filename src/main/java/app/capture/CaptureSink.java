/*
 * Where a camera capture's completion or failure is delivered.
 */
package app.capture;

public interface CaptureSink {
}
