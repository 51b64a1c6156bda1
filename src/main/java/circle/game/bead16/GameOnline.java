/*
 * Connects this phone to an online opponent, plays the board against it and records the result.
 * connect authenticates with the device id, and joinRoom tries numbered rooms until one accepts.
 * Messages from the current connection flow through onMessage, which pairs the phones, passes
 * moves to the board and tracks the opponent's lives, emoticons and chat. Turn time is enforced by
 * the board's rush counter with decreaseLife for this side and startMediatorCounter for the
 * opponent. switchToGameOverScreen runs once, adding the game's numbers to the stored online
 * totals and posting them; the server's reply then replaces those totals.
 */
package circle.game.bead16;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.gameboards.Properties;
import circle.game.gameboards.online.GameBoard;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torsanex.Callback;
import com.torsanex.Client;
import com.torsanex.Connection;
import com.torsanex.Message;
import com.torsanex.TorsaNex;
import com.torsanex.TorsaNexError;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Online play against another phone: this phone's side in the footer, the opponent's in the
 * header. The phones meet in a room of the backend: the first phone in the room is the host and
 * moves first. Messages between them: "move" (the board's text, for GameBoard.takeAction),
 * "life" (the lives the sender has left), "emoticon" (an index of R.array.online_emoticons),
 * "chat" (a line) and "full" (the room already holds a game); the room server adds "joined" and
 * "left".
 */
public class GameOnline extends GameActivity {

    /**
     * Used as the auth game id, the room type and the prefix of every room name.
     */
    private static final String GAME_ID = "bead16";
    /**
     * Each side starts with this many lives; a turn that runs out costs one.
     */
    private static final int MAX_LIFE = 2;

    private GameBoard board;
    private TextView txtStatus;
    private Client client;
    private Connection connection;
    private CountDownTimer mediatorCounter;
    /**
     * roomNumber picks the room tried next. chatCount and emoticonCount count this game only and
     * are sent with its result.
     */
    private int roomNumber, mediationDuration, life, chatCount, emoticonCount;
    /**
     * isPaired is set once the opponent is known, isStarted after the first board surface, and
     * isGameOver after the result is recorded. Each is set once and never cleared.
     */
    private boolean isPaired, isStarted, isGameOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareGameScreen();
        // The preference is in seconds, so the default 30 gives 30000 ms of turn time.
        rushDuration = getPreferenceInt(Prefs.ONLINE_GAME_PLAY_DURATION, 30) * 1000;
        // The default 10 gives the opponent 10000 ms to answer after its turn runs out here.
        mediationDuration = getPreferenceInt(Prefs.ONLINE_GAME_MEDIATION_DURATION, 10) * 1000;

        board = new GameBoard(this, rushDuration);
        // The board needs the screen sizes before addBoard puts it in the layout, so they are
        // copied over here.
        board.screenWidth = screenWidth;
        board.screenHeight = screenHeight;
        board.actualHeight = actualHeight;
        board.headerHeight = headerHeight;
        board.footerHeight = footerHeight;

        // The board comes on screen once an opponent is found, knowing which side is the host.
        txtStatus = new TextView(this);
        txtStatus.setId(R.id.txt_online_status);
        txtStatus.setText(R.string.online_connecting);
        txtStatus.setTextColor(getResources().getColor(R.color.white, null));
        txtStatus.setGravity(Gravity.CENTER);
        ((FrameLayout) findViewById(R.id.layout_board)).addView(txtStatus);
        // Connecting starts at once; the status text shows which stage has been reached.
        connect();
    }

    private void connect() {
        Map<String, String> authArgs = new HashMap<>();
        authArgs.put("userId", getDeviceID());
        // Errors are moved to the UI thread before any view is touched; any failure closes the
        // screen.
        TorsaNex.authenticate(GAME_ID, authArgs, new Callback<Client>() {
            @Override
            public void onSuccess(Client result) {
                // The authenticated client is kept because joinRoom, and every later room, goes
                // through it.
                client = result;
                joinRoom();
            }

            @Override
            public void onError(TorsaNexError error) {
                runOnUiThread(() -> notConnected(error));
            }
        });
    }

    /**
     * Quick match: one well-known room after another, until one has a place.
     */
    private void joinRoom() {
        // Room names run "bead16-0", "bead16-1" and so on, because roomNumber grows with each
        // "full" answer.
        client.multiplayer.createJoinRoom(GAME_ID + "-" + roomNumber, GAME_ID, true, null, null, new Callback<Connection>() {
            @Override
            public void onSuccess(final Connection result) {
                // The listener carries its own connection, so onMessage can tell a room left
                // behind from the current one.
                result.addMessageListener("*", message -> runOnUiThread(() -> onMessage(result, message)));
                runOnUiThread(() -> {
                    // If the screen closed while joining, the new connection is dropped at once
                    // instead of being kept.
                    if (isFinishing()) {
                        result.disconnect();
                        return;
                    }
                    connection = result;
                    txtStatus.setText(R.string.online_waiting);
                });
            }

            @Override
            public void onError(TorsaNexError error) {
                runOnUiThread(() -> notConnected(error));
            }
        });
    }

    private void notConnected(TorsaNexError error) {
        log(error.toString());
        // Any connection failure ends the screen after a short notice.
        Toast.makeText(this, R.string.online_not_connected, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onMessage(Connection from, Message message) {
        // A room left behind may still have a message on its way.
        if (from != connection)
            return;
        switch (message.getType()) {
            case "joined":
                // An unpaired phone that reads 2 as the second value takes the host side and sends
                // "newgame" as a move, which the other phone reads below to take the guest side. A
                // paired phone answers any further arrival with "full", so the newcomer moves on
                // to the next room.
                if (!isPaired && message.getInt(1) == 2) {
                    pair(true);
                    send("newgame");
                } else if (isPaired)
                    connection.send("full");
                break;
            case "full":
                if (!isPaired) {
                    leaveRoom();
                    // The room is left before the next number is tried, so only one connection is
                    // ever current.
                    roomNumber++;
                    joinRoom();
                }
                break;
            case "left":
                // This only matters during a game; after game over an opponent leaving is expected
                // and ignored.
                if (isPaired && !isGameOver && message.getInt(1) < 2) {
                    Toast.makeText(this, R.string.online_opponent_left, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case "move":
                String msg = message.getString(0);
                if (!isPaired) {
                    // The host's first word starts the game here.
                    if (msg.equals("newgame"))
                        pair(false);
                } else {
                    // A move is proof the opponent is still there, so any running mediation wait
                    // is called off.
                    cancelMediatorCounter();
                    board.takeAction(msg);
                    // After a pause the board is saved again with the opponent's move applied, so
                    // a later restore includes it.
                    if (board.isResume)
                        saveBoard(board.getPositionStatus(), Prefs.RESUME_DATA_FOR_ONLINE_PLAYER);
                }
                break;
            case "life":
                opponentLife(message.getInt(0));
                break;
            case "emoticon":
                Sound.playSound(this, Sound.SOUND_EMOTICON_RECEIVE, board.isSound);
                // The received index picks its text from the same array the sender's panel was
                // built from.
                Toast.makeText(this, getResources().getStringArray(R.array.online_emoticons)[message.getInt(0)], Toast.LENGTH_SHORT).show();
                break;
            case "chat":
                // Chat is shown only when the board's setting allows it, while emoticons are
                // always shown.
                if (!board.isTurnOffChat) {
                    Sound.playSound(this, Sound.SOUND_EMOTICON_RECEIVE, board.isSound);
                    Toast.makeText(this, message.getString(0), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void pair(boolean isHost) {
        isPaired = true;
        board.isHostPhone = isHost;
        // The host also takes the first turn.
        board.isMyTurn = isHost;
        ((FrameLayout) findViewById(R.id.layout_board)).removeView(txtStatus);
        // onBoardCreated follows once the board's surface exists.
        addBoard(board);
    }

    /**
     * The game starts with the board's first surface; a later one (back from the background)
     * restores the board as it was left.
     */
    @Override
    protected void onBoardCreated() {
        if (isStarted)
            return;
        isStarted = true;
        // Lives, hits and clock are reset first; then the turn bar is shown for the side to move
        // and the board's rush counter starts.
        resetLife();
        resetHitCounter();
        restartClock();
        startRushProgressbar(board.isMyTurn ? MY_PLAYER : OPP_PLAYER);
        board.rushCounter.start();
    }

    /**
     * Sends one of the board's messages to the opponent.
     */
    public void send(String msg) {
        // Before a room is joined, or after leaving one, messages are dropped.
        if (connection != null)
            connection.send("move", msg);
    }

    public void leaveRoom() {
        if (connection != null)
            connection.disconnect();
        // Clearing the field makes onMessage drop late messages from the old room and makes send
        // do nothing.
        connection = null;
    }

    /**
     * This player's turn time ran out: a life is lost and the turn time starts again; with no life
     * left the game is lost. The opponent is told either way.
     */
    public void decreaseLife(int player) {
        // Nothing more is counted once the game is over.
        if (isGameOver)
            return;
        // Example: from MAX_LIFE 2, a first timeout leaves 1 and the turn restarts, while a second
        // leaves 0 and the game is lost.
        life--;
        showLife(player, life);
        if (connection != null)
            connection.send("life", life);
        if (life > 0) {
            startRushProgressbar(player);
            board.rushCounter.start();
        } else
            switchToGameOverScreen("lose");
    }

    public void resetLife() {
        life = MAX_LIFE;
        showLife(MY_PLAYER, MAX_LIFE);
        showLife(OPP_PLAYER, MAX_LIFE);
    }

    /**
     * The opponent reports a lost life. With lives left, its turn restarts here too; at zero, this
     * phone wins.
     */
    private void opponentLife(int opponentLife) {
        cancelMediatorCounter();
        showLife(OPP_PLAYER, opponentLife);
        if (opponentLife > 0) {
            startRushProgressbar(OPP_PLAYER);
            // The board's counter is cancelled before starting again, so the opponent's new turn
            // runs for the full length.
            board.rushCounter.cancel();
            board.rushCounter.start();
        } else
            switchToGameOverScreen("win");
    }

    /**
     * The opponent's turn time ran out here: the opponent has the mediation time to tell of its
     * lost life, or to move. An opponent that stays silent has left the game, which is won.
     */
    public void startMediatorCounter() {
        cancelMediatorCounter();
        // Only onFinish acts; a move or life message cancels the wait before it fires.
        mediatorCounter = new CountDownTimer(mediationDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                switchToGameOverScreen("win");
            }
        }.start();
    }

    private void cancelMediatorCounter() {
        if (mediatorCounter != null)
            mediatorCounter.cancel();
    }

    public void showEmoticonPanel() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(this);
        String[] emoticons = getResources().getStringArray(R.array.online_emoticons);
        // Each emoticon gets an equal share of one row, with width 0 and weight 1.
        for (int i = 0; i < emoticons.length; i++) {
            final int index = i;
            Button button = new Button(this);
            button.setText(emoticons[i]);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (connection != null)
                    connection.send("emoticon", index);
                // The emoticon is counted for the result even when no connection is open.
                emoticonCount++;
                Sound.playSound(this, Sound.SOUND_EMOTICON_SEND, board.isSound);
            });
            panel.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(panel);
        dialog.show();
    }

    /**
     * The line goes to the opponent and is recorded on the server.
     */
    public void showChatPanel() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chat);
        dialog.findViewById(R.id.btn_chat_send).setOnClickListener(v -> {
            String line = ((EditText) dialog.findViewById(R.id.edt_chat_message)).getText().toString().trim();
            // A line that is empty after trimming leaves the dialog open and sends nothing.
            if (line.isEmpty())
                return;
            dialog.dismiss();
            if (connection != null)
                connection.send("chat", line);
            chatCount++;
            Sound.playSound(this, Sound.SOUND_EMOTICON_SEND, board.isSound);

            Map<String, String> params = new HashMap<>();
            params.put("profile_id", getPreference(Prefs.PROFILE_ID));
            params.put("device_id", getDeviceID());
            params.put("player_name", getPreference(Prefs.PLAYER_NAME));
            params.put("message", line);
            // The server's answer is only logged.
            post(URLs.ONLINE_PLAYER_CHAT_MESSAGES, params, response -> log(response));
        });
        dialog.show();
    }

    public void versionIncompatibleAction(String message) {
        // The dialog cannot be dismissed; its only button leaves the room and closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    leaveRoom();
                    finish();
                })
                .show();
    }

    /**
     * "win" or "lose": the game ends here, its numbers go to the online totals and the server,
     * and the result is shown.
     */
    public void switchToGameOverScreen(String result) {
        // The mediation wait, a life message and this side's own lost lives can each end the game,
        // but only the first call counts.
        if (isGameOver)
            return;
        isGameOver = true;
        // Every timer is stopped and the room left before counting, so nothing can end the game a
        // second time.
        board.cancelAllTimer();
        cancelMediatorCounter();
        stopRushCounterProgressbar();
        hideKillCounter();
        stopStopwatchTimer();
        leaveRoom();

        boolean isWon = result.equals("win");
        // remain[0] is read as this phone's beads left and remain[1] as the opponent's.
        int[] remain = board.getBeadStatus();
        int beadObtained = Properties.MAX_PLAYER - remain[1];
        int beadLost = Properties.MAX_PLAYER - remain[0];
        // Example: a win with all own beads left gives beadLost 0 and so MAX_PLAYER points, while
        // any loss gives 0 points.
        int points = isWon ? Properties.MAX_PLAYER - beadLost : 0;
        int win = isWon ? 1 : 0;
        int duration = getPlayedSeconds();
        int hits = getHitCounter();

        addTo(Prefs.ONLINE_PLAYER_TOTAL_POINTS, points);
        addTo(Prefs.ONLINE_PLAYER_WIN, win);
        // lose is the complement of win, so each game adds 1 to exactly one of the two.
        addTo(Prefs.ONLINE_PLAYER_LOSE, 1 - win);
        addTo(Prefs.ONLINE_PLAYER_DURATION, duration);
        addTo(Prefs.ONLINE_PLAYER_HIT_COUNTER, hits);
        addTo(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, beadObtained);
        addTo(Prefs.ONLINE_PLAYER_BEAD_LOST, beadLost);
        addTo(Prefs.ONLINE_PLAYER_CHAT_COUNT, chatCount);
        addTo(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, emoticonCount);
        // Dates are written as year-month-day in the root locale, so they do not change with the
        // phone's language.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        savePreference(Prefs.ONLINE_PLAYER_LAST_PLAYED, today);
        // The register date is set only by the first recorded game.
        if (getPreference(Prefs.ONLINE_PLAYER_REGISTER_DATE).equals(Prefs.EMPTY))
            savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, today);

        // A guest's record is kept by its device id.
        boolean isSignIn = getPreferenceBooleanFalse(Prefs.IS_SIGN_IN);
        Map<String, String> params = new HashMap<>();
        // Signed-in players post with their profile id to one address, while guests post to the
        // guest address.
        if (isSignIn)
            params.put("profile_id", getPreference(Prefs.PROFILE_ID));
        params.put("permanent_id", getPreference(Prefs.PERMANENT_ID_ONLINE));
        params.put("device_id", getDeviceID());
        params.put("player_name", getPreference(Prefs.PLAYER_NAME));
        params.put("country_code", getPreference(Prefs.COUNTRY_CODE));
        params.put("points", "" + points);
        params.put("win", "" + win);
        params.put("lose", "" + (1 - win));
        params.put("duration", "" + duration);
        params.put("hit", "" + hits);
        params.put("bead_obtained", "" + beadObtained);
        params.put("bead_lost", "" + beadLost);
        params.put("chat_count", "" + chatCount);
        params.put("emoticon_count", "" + emoticonCount);
        // storeRecord then overwrites the local totals with the server's numbers.
        post(isSignIn ? URLs.ONLINE_PLAYER_SEND_RESULT : URLs.ONLINE_PLAYER_GUEST_SEND_RESULT, params, this::storeRecord);

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_game_over);
        ((TextView) dialog.findViewById(R.id.txt_game_over)).setText(isWon ? R.string.game_you_won : R.string.game_you_lost);
        // Online games cannot be replayed from here; exit closes the screen.
        dialog.findViewById(R.id.btn_replay).setVisibility(View.GONE);
        dialog.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The server answers with the player's whole online record.
     */
    private void storeRecord(String response) {
        log(response);
        try {
            // Apart from the id and the dates, each value arrives as a string and is parsed to an
            // int.
            JSONObject record = new JSONObject(response);
            savePreference(Prefs.PERMANENT_ID_ONLINE, record.getString("o_permanent_id"));
            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, Integer.parseInt(record.getString("o_points")));
            savePreference(Prefs.ONLINE_PLAYER_WIN, Integer.parseInt(record.getString("o_win")));
            savePreference(Prefs.ONLINE_PLAYER_LOSE, Integer.parseInt(record.getString("o_lose")));
            savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, Integer.parseInt(record.getString("o_bead_obtained")));
            savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST, Integer.parseInt(record.getString("o_bead_lost")));
            savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, Integer.parseInt(record.getString("o_emoticon_count")));
            savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT, Integer.parseInt(record.getString("o_chat_count")));
            savePreference(Prefs.ONLINE_PLAYER_DURATION, Integer.parseInt(record.getString("o_duration")));
            savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER, Integer.parseInt(record.getString("o_hit")));
            savePreference(Prefs.ONLINE_PLAYER_LAST_PLAYED, record.getString("o_last_played"));
            savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, record.getString("o_register_date"));
        } catch (JSONException | NumberFormatException e) {
            log(e.toString());
        }
    }

    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        // Form parameters are supplied through getParams; a network error is only logged.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, error -> log(error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A new request queue is created for each post.
        Volley.newRequestQueue(this).add(request);
    }

    private void addTo(String key, int value) {
        // Adds value to the int already stored under key.
        savePreference(key, getPreferenceIntZero(key) + value);
    }

    /**
     * The surface goes with the screen; when it comes again the board restores what is saved here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Before the board has its game AI there is no position to save. Afterwards, isResume also
        // makes each opponent move save the board again, as in onMessage.
        if (board.gameAI != null) {
            saveBoard(board.getPositionStatus(), Prefs.RESUME_DATA_FOR_ONLINE_PLAYER);
            board.isResume = true;
        }
    }

    /**
     * Leaving mid-game tells the opponent, whose game then ends too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are stopped first so none fires on a closed screen.
        board.cancelAllTimer();
        cancelMediatorCounter();
        if (isPaired && !isGameOver)
            send("exit");
        leaveRoom();
    }
}
