/*
 * Holds the target a handler works for and the last reply given through it.
 */
package app.holder;

public class ReplyHolder {
    public final Object target;
    public volatile Object value;

    public ReplyHolder(Object target) {
        this.target = target;
    }

    public void reply(Object value) {
        this.value = value;
    }
}
