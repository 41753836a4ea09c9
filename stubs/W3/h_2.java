/*
 * Stand-in for kotlin.Result.Failure under its short name: the failed outcome of a call.
 */
package W3;

public class h_2 {
    public final Throwable exception;

    public h_2(Throwable exception) {
        this.exception = exception;
    }
}
