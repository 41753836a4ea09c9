/*
 * The settings of one capture request, passed along as a whole.
 */
package app.capture;

public final class CaptureConfig {
}
