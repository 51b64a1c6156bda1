/*
 * Turns the server's leaderboard JSON into a list of PlayerStatistics, in the array's order. Every
 * player object must have all seven keys. A missing key or malformed text throws JSONException,
 * and no partial list is returned.
 */
package circle.game.parser;

import circle.game.pojo.PlayerStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * The server's leaderboard is a JSON array of players, in the order it ranks them.
     */
    public static ArrayList<PlayerStatistics> getAllPlayerStatistics(String json) throws JSONException {
        // An empty array "[]" yields an empty list.
        JSONArray jsonArray = new JSONArray(json);
        ArrayList<PlayerStatistics> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject player = jsonArray.getJSONObject(i);
            // getString also accepts a number and returns it as text, so "points": 120 becomes
            // "120".
            list.add(new PlayerStatistics(
                    player.getString("rank"),
                    player.getString("name"),
                    player.getString("country"),
                    player.getString("country_code"),
                    player.getString("points"),
                    player.getString("win"),
                    player.getString("lose")));
        }
        return list;
    }
}
