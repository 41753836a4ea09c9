/*
 * Checks routing data taken from push notifications against fixed allow-lists and rebuilds it from
 * only the approved entries.
 */
package app.call;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.collections.ArrayOps;
import app.collections.MapOps;
import app.collections.SetOps;
import app.core.Couple;
import kotlin.text.Regex;

public abstract class PushPayloads {
    /**
     * Accepts 1 to 20 ASCII digits and nothing else, so values such as "-1", "" or "12a" fail.
     */
    public static final Regex idPattern = new Regex("^[0-9]{1,20}$");

    public static final Set allowedTypes;
    public static final List allowedKeys;

    static {
        allowedTypes = SetOps.setOf(new String[]{"dm_message", "mention", "missed_call", "friend_request", "reply", "reaction", "login_alert"});
        allowedKeys = ArrayOps.asList(new String[]{"conversationId", "serverId", "channelId", "messageId", "friendRequestId", "actorId", "to"});
    }

    // Keeps a known type, a numeric id and only the allowed numeric keys; any bad value rejects the whole payload.
    public static LinkedHashMap sanitize(HashMap map) {
        String str = (String) map.get("id");
        // A missing id falls through to the final null; a malformed one returns null just below.
        if (str != null) {
            Regex regex = idPattern;
            if (!regex.matches(str)) {
                return null;
            }
            String str2 = (String) map.get("type");
            if (str2 == null) {
                return null;
            }
            // A type outside allowedTypes is treated like a missing one and rejects the payload.
            if (!allowedTypes.contains(str2)) {
                str2 = null;
            }
            if (str2 == null) {
                return null;
            }
            // Output holds id and type first, then allowed keys in allowedKeys order. Unlisted
            // keys are dropped without failing. Example: {id:"5", type:"reply", messageId:"42",
            // text:"hi"} yields {id=5, type=reply, messageId=42}.
            LinkedHashMap mapOf = MapOps.linkedMapOf(new Couple("id", str), new Couple("type", str2));
            for (String str3 : (List<String>) allowedKeys) {
                String str4 = (String) map.get(str3);
                if (str4 != null) {
                    if (!regex.matches(str4)) {
                        return null;
                    }
                    mapOf.put(str3, str4);
                }
            }
            return mapOf;
        }
        return null;
    }
}
