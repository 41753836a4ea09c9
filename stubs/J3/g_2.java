/*
 * Stand-in for Flutter's EventChannel.EventSink under its short name.
 */
package J3;

public interface g_2 {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
}
