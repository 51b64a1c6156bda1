/*
 * Shows a player's online profile fetched from a server, plus a list of all players with today,
 * nearby and global tabs. onCreate reads identity values from preferences into fields, opens a
 * Volley queue and posts the profile request. The list adapter is bound to playerStatisticsList,
 * which each list reply clears and refills in place. The bottom bar gets its tab listener only
 * after the profile reply parses, so tab loads depend on that first answer. Each tab load is
 * throttled by its own timestamp field, and the queue is stopped in onDestroy.
 */
package circle.game.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import circle.game.adapter.PlayerAllStatisticsListAdapter;
import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.parser.JSONParser;
import circle.game.pojo.PlayerStatistics;
import circle.game.utils.Country;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsOnline extends BaseActivity implements View.OnClickListener {

    BottomBar bottomBar;
    RequestQueue requestQueue;
    /**
     * Epoch seconds of the last successful load for each tab; they start at 0, so the first load
     * of each tab always passes the throttle.
     */
    long globalLastRequestTime;
    long todayLastRequestTime;
    long regionLastRequestTime;
    /**
     * Minimum gap, in seconds, between two loads of the same tab.
     */
    long requestIntervalSeconds = 30;
    private ListView lvAllPlayer;
    String permanentId;
    String playerName;
    String facebookId;
    String deviceId;
    String countryCode;

    /**
     * Shared with the adapter and the click listener, so it is changed in place rather than
     * replaced.
     */
    private ArrayList<PlayerStatistics> playerStatisticsList = new ArrayList<>();
    private PlayerAllStatisticsListAdapter allPlayerStatisticsListAdapter;
    /**
     * The row position indexes this same list, so the toast shows the tapped row's country in
     * upper case.
     */
    private final AdapterView.OnItemClickListener mPlayerListClickListener = (adapterView, view, i, l) -> toast(playerStatisticsList.get(i).getCountry().toUpperCase());

    private void bottomBarConfig() {
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // Each tab passes its own timestamp, so the throttle applies per tab and a recent load of
        // one tab does not block another.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab_today:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS_TODAY, todayLastRequestTime);
                        break;
                    case R.id.tab_nearby:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS_REGION, regionLastRequestTime);
                        break;
                    case R.id.tab_global:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS, globalLastRequestTime);
                        break;
                }
            }
        });
    }

    private void registerEvent() {
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.iv_avatar).setOnClickListener(this);
        findViewById(R.id.iv_points).setOnClickListener(this);
        findViewById(R.id.iv_win).setOnClickListener(this);
        findViewById(R.id.iv_lose).setOnClickListener(this);
        findViewById(R.id.iv_rank).setOnClickListener(this);
        findViewById(R.id.iv_duration).setOnClickListener(this);
    }

    private void setPlayerName() {
        String playerName = getPreference(Prefs.PLAYER_NAME);
        if (!playerName.equals(Prefs.EMPTY)) {
            TextView txtPlayerName = (TextView) findViewById(R.id.txt_player_name);
            txtPlayerName.setText(playerName);
        }
    }

    private void setProfileImage() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_avatar);
        setAvatar(imageView);
    }

    /**
     * Every close path, including the exit button and the missing-player case, plays the slide-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    /**
     * The given timestamp is compared with the current time in seconds; for example, last load at
     * 1000 and now 1020 gives dif 20, which does not exceed 30, so nothing is sent and the toast
     * asks to wait 10 seconds.
     */
    public void getAllStatistics(final String url, final long lastRequestTime) {

        final long currentTime = System.currentTimeMillis() / 1000;
        long dif = currentTime - lastRequestTime;
        if (dif > requestIntervalSeconds) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Clearing first means a reply that fails to parse leaves the list empty, and
                    // the catch still notifies the adapter so the view matches.
                    playerStatisticsList.clear();
                    try {
                        ArrayList<PlayerStatistics> list = JSONParser.getAllPlayerStatistics(response);
                        playerStatisticsList.addAll(list);
                        allPlayerStatisticsListAdapter.notifyDataSetChanged();
                        // Scrolls back to the first row so each new list starts at the top.
                        lvAllPlayer.setSelection(0);
                        // The timestamp is written back to the field matching the URL, because the
                        // long passed in is a copy; only a parsed reply starts the cooldown, so
                        // errors or bad data allow an immediate retry.
                        if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS)) {
                            globalLastRequestTime = currentTime;
                        } else if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS_TODAY)) {
                            todayLastRequestTime = currentTime;
                        } else if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS_REGION)) {
                            regionLastRequestTime = currentTime;
                        }
                    } catch (Exception e) {
                        allPlayerStatisticsListAdapter.notifyDataSetChanged();
                        Log.e("ex",e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map getParams() {
                    // Volley sends these as form fields of the POST; list requests carry the
                    // stored country code along with the player's identity.
                    Map params = new HashMap();
                    params.put("permanent_id", permanentId);
                    params.put("player_name", playerName);
                    params.put("country_code", countryCode);
                    return params;
                }
            };

            // 10-second socket timeout with Volley's default retry count and backoff multiplier.
            int socketTimeout = 10000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);
        } else {
            toast("Please request after " + (requestIntervalSeconds - dif) + " seconds.");
        }
    }

    public void getStatistics() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_STATISTICS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String serverPlayerName = jsonObject.getString("player_name");
                    // A name that reads as the string "null" means the server has no record of
                    // this player, so the screen closes instead of showing empty fields.
                    if (serverPlayerName.equals("null")) {
                        finish();
                        return;
                    }
                    // This array runs parallel to jsonKeys: entry i of each pairs a view with a
                    // JSON key. Both need the same length and order.
                    Integer[] textViewIds = new Integer[]{
                            R.id.txt_player_name,
                            R.id.txt_points,
                            R.id.txt_win,
                            R.id.txt_lose,
                            R.id.txt_rank
                    };
                    String[] jsonKeys = new String[]{
                            "player_name",
                            "points",
                            "win",
                            "lose",
                            "rank"
                    };

                    // index advances with i, so both arrays are read at the same position;
                    // getString throws on a missing key, which drops the rest of this update into
                    // the catch below.
                    int index = 0;
                    for (int i = 0; i < jsonKeys.length; i++) {
                        String key = jsonKeys[i];
                        TextView txtData = (TextView) findViewById(textViewIds[index]);
                        txtData.setText(jsonObject.getString(key));
                        index++;
                    }

                    String country = jsonObject.getString("country");
                    TextView txtCountry = (TextView) findViewById(R.id.txt_country);
                    txtCountry.setText(country.toUpperCase());

                    ImageView imageView = (ImageView) findViewById(R.id.iv_flag);
                    String countryCode = jsonObject.getString("country_code");
                    // An empty or "null" code becomes "unknown" before the flag lookup; this local
                    // shadows the field, so later list requests still send the stored code.
                    if (countryCode.length() == 0 || countryCode.equals("null")) {
                        countryCode = "unknown";
                    }
                    int flagID = Country.getFlagID(countryCode);
                    imageView.setBackgroundResource(flagID);

                    int totalSecond;
                    int second;
                    int hour;
                    int minute;
                    // Splits the duration in seconds; 3725 gives 1 hour, 125 / 60 = 2 minutes and
                    // 5 seconds, shown as "01:02:05", and hours above 99 print with more digits
                    // since %02d is only a minimum width.
                    totalSecond = Integer.parseInt(jsonObject.getString("duration"));
                    hour = totalSecond / 3600;
                    minute = (totalSecond % 3600) / 60;
                    second = totalSecond % 60;

                    String playTime = String.format("%02d:%02d:%02d", hour, minute, second);

                    TextView txtDuration = (TextView) findViewById(R.id.txt_duration);
                    txtDuration.setText(playTime);

                    // Runs after the loop, so a non-empty locally stored name replaces the name
                    // the server sent.
                    setPlayerName();
                    // Tabs are wired only here, after a fully parsed profile; if any step above
                    // throws, no tab ever loads data.
                    bottomBarConfig();
                } catch (Exception ex) {
                    Log.e("ex j",ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // The profile request identifies the player by permanent id, name, facebook id and
                // device id, unlike list requests, which send the country code instead.
                params.put("permanent_id", "" + permanentId);
                params.put("player_name", playerName);
                params.put("player_id", facebookId);
                params.put("device_id", deviceId);
                return params;
            }
        };

        int socketTimeout = 10000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        String message;
        // Exit closes the screen, each stat icon shows a short hint, and any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.exit:
                finish();
                return;
            case R.id.iv_avatar:
                message = "In development.";
                break;
            case R.id.iv_duration:
                message = "Total time you played.";
                break;
            case R.id.iv_lose:
                message = "You lose.";
                break;
            case R.id.iv_points:
                message = "Your points.";
                break;
            case R.id.iv_rank:
                message = "Your rank.";
                break;
            case R.id.iv_win:
                message = "You win.";
                break;
            default:
                return;
        }
        toast(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setFullScreen();
        setContentView(R.layout.statistics);
        registerEvent();
        // The queue must exist before getStatistics posts to it.
        requestQueue = Volley.newRequestQueue(this);
        permanentId = getPreference(Prefs.PERMANENT_ID_ONLINE);
        playerName = getPreference(Prefs.PLAYER_NAME);
        facebookId = getPreference(Prefs.FACEBOOK_ID);
        deviceId = getDeviceID();
        countryCode = getPreference(Prefs.COUNTRY_CODE);
        getStatistics();
        setProfileImage();
        playerStatisticsList.clear();
        // Volley delivers replies on the main thread, so no reply runs before onCreate returns and
        // this adapter and list view are in place.
        allPlayerStatisticsListAdapter = new PlayerAllStatisticsListAdapter(this, playerStatisticsList);
        lvAllPlayer = (ListView) findViewById(R.id.lv_all_player_statistics);
        lvAllPlayer.setAdapter(allPlayerStatisticsListAdapter);
        lvAllPlayer.setOnItemClickListener(mPlayerListClickListener);
    }

    @Override
    public void setFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Must run before setContentView, which onCreate ensures by calling setFullScreen first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests are processed once the screen is
        // gone.
        requestQueue.stop();
    }
}
