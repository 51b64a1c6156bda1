/*
 * Builds the POST field maps for two server requests by pairing a fixed key list with the caller's
 * values, position by position.
 */
package circle.game.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST fields for the game server, named in the order the callers fill their lists.
 */
public class JSONBody {

    /**
     * The list must have at least as many entries as there are keys, or get throws
     * IndexOutOfBoundsException. Extra entries are ignored, and the HashMap keeps no key order.
     */
    private static Map<String, String> params(String[] keys, ArrayList<String> arrayList) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // For facebookRegisterParams, entry 0 goes under facebook_id and entry 6 under
            // birthday. A null entry is stored as null.
            params.put(keys[i], arrayList.get(i));
        }
        return params;
    }

    public static Map<String, String> facebookRegisterParams(ArrayList<String> arrayList) {
        return params(new String[]{"facebook_id", "google_id", "device_id", "player_name",
                "email", "gender", "birthday"}, arrayList);
    }

    public static Map<String, String> getSendSingleGameResultTempParams(ArrayList<String> arrayList) {
        return params(new String[]{"profile_id", "facebook_id", "player_name", "device_id",
                "points", "win", "lose", "duration", "min_duration", "hit", "min_hit",
                "bead_obtained", "bead_lost"}, arrayList);
    }
}
