/*
 * Stand-in for androidx.core.app.NotificationCompat: its Builder and the styles the app uses
 * (BigTextStyle, CallStyle, MessagingStyle with its Message). The builder's fields hold what the
 * caller sets (mNotification carries icon, flags and the legacy sound and vibration); build() makes
 * a real Notification through android.app.Notification.Builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;

import androidx.core.content.LocusIdCompat;

public class NotificationCompat {
    public static final int PRIORITY_HIGH = 1;
    public static final int GROUP_ALERT_CHILDREN = 2;

    public static class Builder {
        public final Context mContext;
        public final String mChannelId;
        public final Notification mNotification = new Notification();
        public final ArrayList<Notification.Action> mActions = new ArrayList<>();
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;
        public PendingIntent mFullScreenIntent;
        public Bitmap mLargeIcon;
        public int mPriority;
        public boolean mShowWhen = true;
        public Style mStyle;
        public CharSequence mSubText;
        public String mGroupKey;
        public boolean mGroupSummary;
        public String mCategory;
        public int mVisibility;
        public String mShortcutId;
        public LocusIdCompat mLocusId;
        public long mTimeout;
        public int mGroupAlertBehavior;

        public Builder(Context context, String channelId) {
            mContext = context;
            mChannelId = channelId;
            mNotification.when = System.currentTimeMillis();
            mNotification.audioStreamType = -1;
        }

        /** Null stays null; longer text is cut to 5120 characters. */
        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text == null) return null;
            return text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }

        public void setFlag(int flag, boolean on) {
            if (on) mNotification.flags |= flag;
            else mNotification.flags &= ~flag;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            mLargeIcon = largeIcon;
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            Icon actionIcon = icon != 0 ? Icon.createWithResource(mContext, icon) : null;
            mActions.add(new Notification.Action.Builder(actionIcon, limitCharSequenceLength(title), intent).build());
            return this;
        }

        public Notification build() {
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(mContext, mChannelId) : new Notification.Builder(mContext);
            builder.setWhen(mNotification.when)
                .setSmallIcon(mNotification.icon, mNotification.iconLevel)
                .setContentTitle(mContentTitle)
                .setContentText(mContentText)
                .setContentIntent(mContentIntent)
                .setFullScreenIntent(mFullScreenIntent, (mNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(mLargeIcon)
                .setPriority(mPriority)
                .setVisibility(mVisibility)
                .setShowWhen(mShowWhen)
                .setSubText(mSubText)
                .setGroup(mGroupKey)
                .setGroupSummary(mGroupSummary)
                .setCategory(mCategory)
                .setDefaults(mNotification.defaults)
                .setVibrate(mNotification.vibrate);
            if (mNotification.sound != null) builder.setSound(mNotification.sound, mNotification.audioAttributes);
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setShortcutId(mShortcutId).setTimeoutAfter(mTimeout).setGroupAlertBehavior(mGroupAlertBehavior);
            }
            if (Build.VERSION.SDK_INT >= 29 && mLocusId != null) builder.setLocusId(mLocusId.toLocusId());
            for (Notification.Action action : mActions) builder.addAction(action);
            if (mStyle != null) mStyle.apply(builder);
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }

    /** The base of the styles that Builder applies. */
    public abstract static class Style {
        /** Sets the matching platform style on the builder. */
        public abstract void apply(Notification.Builder builder);
    }

    /** mBigText is the big text. */
    public static class BigTextStyle extends Style {
        public CharSequence mBigText;

        @Override
        public void apply(Notification.Builder builder) {
            builder.setStyle(new Notification.BigTextStyle().bigText(mBigText));
        }
    }

    /**
     * mCallType (1 incoming), mPerson the caller, mAnswerIntent and mDeclineIntent, mIsVideo.
     * Becomes Notification.CallStyle from API 31.
     */
    public static class CallStyle extends Style {
        public int mCallType;
        public Person mPerson;
        public PendingIntent mAnswerIntent;
        public PendingIntent mDeclineIntent;
        public boolean mIsVideo;

        @Override
        public void apply(Notification.Builder builder) {
            // Only an incoming call on API 31 and up gets a style in this stub; any other call
            // type or older API gets none, whereas the library's CallStyle also maps ongoing and
            // screening calls.
            if (Build.VERSION.SDK_INT >= 31 && mCallType == 1) {
                builder.setStyle(Notification.CallStyle.forIncomingCall(mPerson.toAndroidPerson(), mDeclineIntent, mAnswerIntent).setIsVideo(mIsVideo));
            }
        }
    }

    /**
     * mUser the user, mMessages the messages (Message), mConversationTitle, mIsGroupConversation
     * whether it is a group conversation. Becomes Notification.MessagingStyle.
     */
    public static class MessagingStyle extends Style {
        public final ArrayList mMessages = new ArrayList();
        public final Person mUser;
        public CharSequence mConversationTitle;
        public Boolean mIsGroupConversation;

        public MessagingStyle(Person user) {
            mUser = user;
        }

        @Override
        public void apply(Notification.Builder builder) {
            // Below API 28 this stub applies no style at all, whereas the library still builds a
            // messaging style on older versions.
            if (Build.VERSION.SDK_INT < 28) return;
            Notification.MessagingStyle style = new Notification.MessagingStyle(mUser.toAndroidPerson());
            style.setConversationTitle(mConversationTitle);
            if (mIsGroupConversation != null) style.setGroupConversation(mIsGroupConversation);
            for (Object message : mMessages) {
                style.addMessage(((Message) message).toAndroidMessage());
            }
            builder.setStyle(style);
        }

        /** A message: text, time and sender. */
        public static final class Message {
            public final CharSequence mText;
            public final long mTimestamp;
            public final Person mPerson;

            public Message(CharSequence text, long timestamp, Person person) {
                mText = text;
                mTimestamp = timestamp;
                mPerson = person;
            }

            public Notification.MessagingStyle.Message toAndroidMessage() {
                return new Notification.MessagingStyle.Message(mText, mTimestamp, mPerson != null ? mPerson.toAndroidPerson() : null);
            }
        }
    }
}
