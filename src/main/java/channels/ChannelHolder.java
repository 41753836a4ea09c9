/*
 * The files channel of MainActivity together with the activity it serves.
 */
package channels;

import app.holder.ReplyHolder;

public final class ChannelHolder extends ReplyHolder {
    public Object channel;

    public ChannelHolder(Object target) {
        super(target);
    }
}
