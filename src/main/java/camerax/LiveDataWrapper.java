/*
 * An observable camera value handed to Dart together with its type.
 */
package camerax;

public final class LiveDataWrapper {
    public final Object liveData;
    public final LiveDataType type;

    public LiveDataWrapper(Object liveData, LiveDataType type) {
        this.liveData = liveData;
        this.type = type;
    }
}
