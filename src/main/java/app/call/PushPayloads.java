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
        String id = (String) map.get("id");
        // A missing id falls through to the final null; a malformed one returns null just below.
        if (id != null) {
            Regex regex = idPattern;
            if (!regex.matches(id)) {
                return null;
            }
            String type = (String) map.get("type");
            if (type == null) {
                return null;
            }
            // A type outside allowedTypes is treated like a missing one and rejects the payload.
            if (!allowedTypes.contains(type)) {
                type = null;
            }
            if (type == null) {
                return null;
            }
            // Output holds id and type first, then allowed keys in allowedKeys order. Unlisted
            // keys are dropped without failing. Example: {id:"5", type:"reply", messageId:"42",
            // text:"hi"} yields {id=5, type=reply, messageId=42}.
            LinkedHashMap mapOf = MapOps.linkedMapOf(new Couple("id", id), new Couple("type", type));
            for (String key : (List<String>) allowedKeys) {
                String value = (String) map.get(key);
                if (value != null) {
                    if (!regex.matches(value)) {
                        return null;
                    }
                    mapOf.put(key, value);
                }
            }
            return mapOf;
        }
        return null;
    }
}
