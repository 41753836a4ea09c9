/*
 * Carries one incoming call's identifiers, caller details, video flag and target account, together
 * with an avatar bitmap that can be filled in later. It renders the call three ways: as a map for
 * the Dart side, as string extras on an intent, and as a label combining the call type with the
 * account.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import ru.selmeto.vborsh.R;

// One incoming call: who rings, in which conversation, to which account.
public final class IncomingCallData {
	public final String account;
	/**
	 * Mutable, unlike the other fields, so an avatar resolved later can be attached to the same
	 * object.
	 */
	public Bitmap avatarBitmap;
	public boolean avatarLoaded;
	public final String ringId;
	public final String conversationId;
	public final String fromId;
	public final String fromName;
	public final String fromAvatarId;
	public final String fromAvatar;
	public final boolean video;
	public final String to;

	public IncomingCallData(String ringId, String conversationId, String to,
		String fromId, String fromName, String fromAvatarId, String fromAvatar, boolean video, String account) {
		this.ringId = ringId;
		this.conversationId = conversationId;
		this.to = to;
		this.fromId = fromId;
		this.fromName = fromName;
		this.fromAvatarId = fromAvatarId;
		this.fromAvatar = fromAvatar;
		this.video = video;
		this.account = account;
	}

        // The call as a map for the Dart side; "to" and "fromAvatarId" only when present.
	public final HashMap toMap() {
		Pair ringPair = new Pair("ringId", ringId);
		Pair conversationPair = new Pair("conversationId", conversationId);
		Pair[] pairs = new Pair[]{ringPair, conversationPair, new Pair("fromId", fromId),
						new Pair("fromName", fromName), new Pair("video", Boolean.valueOf(video))};
		// The map is sized for the five fixed entries. A null ringId, conversationId, fromId or
		// fromName is still stored as a key with a null value.
		HashMap map = new HashMap(MapsKt.mapCapacity(pairs.length));
		MapsKt.putAll((Map) map, pairs);
		// "account" and "fromAvatar" never appear in the map.
		if (to != null) {
			map.put("to", to);
		}
		if (fromAvatarId != null) {
			map.put("fromAvatarId", fromAvatarId);
		}
		return map;
	}

        // Copies every non-null field into the intent as a prefixed string extra.
	public final void putExtrasInto(Intent intent) {
		Pair ringPair = new Pair("ringId", ringId);
		Pair conversationPair = new Pair("conversationId", conversationId);
		Pair fromIdPair = new Pair("fromId", fromId);
		Pair fromNamePair = new Pair("fromName", fromName);
		Pair avatarIdPair = new Pair("fromAvatarId", fromAvatarId);
		Pair avatarPair = new Pair("fromAvatar", fromAvatar);
		// Intent extras are all strings here, so the flag travels as "1" or "0".
		String videoFlag = video ? "1" : "0";
		Map extras = MapsKt.mapOf(new Pair[]{ringPair, conversationPair, fromIdPair, fromNamePair,
						avatarIdPair, avatarPair, new Pair("video", videoFlag), new Pair("to", to),
						new Pair("account", account)});

		// Null values are skipped, so a receiver finds a missing extra rather than an empty one.
		for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (value != null) {
				// Each key gets the same fixed prefix; for example, ringId "r1" becomes the extra
				// prefix plus "ringId" with the value "r1".
				intent.putExtra("com.example.vborsh.call." + key, value);
			}
		}
	}

	/**
	 * The video or voice call label, followed by the account when there is one.
	 */
	public final String describeCallType(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		int rid = video ? R.string.call_type_video : R.string.call_type_voice;
		String base = context.getString(rid);
		Intrinsics.checkNotNullExpressionValue(base, "getString(...)");
		String acc = account;
		// With account "work" the voice label L becomes "L · work"; with no account it stays L.
		return acc == null ? base : base + " · " + acc;
	}
}
