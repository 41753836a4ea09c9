/*
 * Stand-in for kotlin.ResultKt (createFailure) under its short name.
 */
package F;

public abstract class j {
    public static Object j(Throwable exception) {
        return new W3.h_2(exception);
    }
}
