/*
 * Which camera state an observable value carries.
 */
package camerax;

public enum LiveDataType {
    CAMERA_STATE,
    ZOOM_STATE
}
