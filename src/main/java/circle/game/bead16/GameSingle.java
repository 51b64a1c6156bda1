/*
 * Runs a game against the phone around a single-play GameBoard. onCreate reads the turn time and
 * sizes the board, and onBoardCreated either restores a saved game or starts a fresh one. The
 * board then calls back into decreaseLife, resetLife and showResult. Lives, hit count, played
 * seconds and the saved board are kept in preferences, so a game left in onPause can be picked up
 * by the next onCreate. showResult folds each finished game into running totals and either sends
 * it or keeps temporary totals.
 */
package circle.game.bead16;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import circle.game.gameboards.Properties;
import circle.game.gameboards.single.GameBoard;
import circle.game.utils.JSONBody;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Play against the phone: the phone's side in the header, the user's in the footer.
 */
public class GameSingle extends GameActivity {

    /**
     * Lives the user starts each game with; resetLife writes this back on every replay.
     */
    private static final int MAX_LIFE = 2;

    private GameBoard board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareGameScreen();
        // The preference is in seconds and the timer wants ms: the default 30 gives 30000.
        rushDuration = getPreferenceInt(Prefs.SINGLE_GAME_PLAY_DURATION, 30) * 1000;

        board = new GameBoard(this);
        // The sizes must be copied before addBoard, since the board's newGame lays out its points
        // and background from them when its surface is created.
        board.screenWidth = screenWidth;
        board.screenHeight = screenHeight;
        board.actualHeight = actualHeight;
        board.headerHeight = headerHeight;
        board.footerHeight = footerHeight;
        // Any saved board, that is anything other than Prefs.EMPTY, makes the board resume instead
        // of starting over.
        board.isResume = !getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);
        addBoard(board);
    }

    @Override
    protected void onBoardCreated() {
        if (board.isResume) {
            // A resumed game restores the lives, hit count and clock as onPause saved them, then
            // hands the turn back through board.resume.
            showLife(MY_PLAYER, getSingleBoardLife());
            setHitCounter(getPreferenceIntZero(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER));
            startClock(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TIMESTAMP));
            board.resume();
        } else
            board.replay();
    }

    /**
     * The user's turn time ran out: a life is lost and the turn time starts again; with no life
     * left the game is lost.
     */
    public void decreaseLife(int player) {
        // The count comes from getSingleBoardLife whatever player is passed: starting from
        // MAX_LIFE 2, the first expiry leaves 1 and restarts the turn time, and the second leaves
        // 0 and loses the game.
        int life = getSingleBoardLife() - 1;
        savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, life);
        showLife(player, life);
        if (life > 0) {
            startRushProgressbar(player);
            board.rushCounter.start();
        } else
            board.showResult(false);
    }

    public void resetLife() {
        savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, MAX_LIFE);
        showLife(MY_PLAYER, MAX_LIFE);
    }

    /**
     * Adds the game to the single-play totals, sends it (with the user's moves) when signed in or
     * keeps it for sending after sign-in, and shows the result.
     */
    public void showResult(boolean isWon, int beadObtained, int beadLost, String mlData) {
        // The saved board is cleared first, so a finished game is never offered for resuming.
        savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
        int duration = getPlayedSeconds();
        int hits = getHitCounter();
        // Only a win scores, one point per own bead still standing: winning after losing 5 beads
        // gives 16 - 5 = 11.
        int points = isWon ? Properties.MAX_PLAYER - beadLost : 0;
        int win = isWon ? 1 : 0;

        addTo(Prefs.SINGLE_PLAYER_TOTAL_POINTS, points);
        addTo(Prefs.SINGLE_PLAYER_WIN, win);
        addTo(Prefs.SINGLE_PLAYER_LOSE, 1 - win);
        addTo(Prefs.SINGLE_PLAYER_DURATION, duration);
        addTo(Prefs.SINGLE_PLAYER_HIT_COUNTER, hits);
        addTo(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, beadObtained);
        addTo(Prefs.SINGLE_PLAYER_BEAD_LOST, beadLost);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, today);
        if (getPreference(Prefs.SINGLE_PLAYER_REGISTER_DATE).equals(Prefs.EMPTY))
            savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, today);
        if (isWon) {
            keepMin(Prefs.SINGLE_PLAYER_MIN_DURATION, duration);
            keepMin(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, hits);
        }

        if (getPreferenceBooleanFalse(Prefs.IS_SIGN_IN)) {
            // The same fields, in the same order, as Bead16.sendSingleTempResult sends.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(getPreference(Prefs.PROFILE_ID));
            arrayList.add(getPreference(Prefs.FACEBOOK_ID));
            arrayList.add(getPreference(Prefs.PLAYER_NAME));
            arrayList.add(getDeviceID());
            arrayList.add("" + points);
            arrayList.add("" + win);
            arrayList.add("" + (1 - win));
            arrayList.add("" + duration);
            // A loss puts Integer.MAX_VALUE in the two minimum places, where a win puts its own
            // duration and hits.
            arrayList.add("" + (isWon ? duration : Integer.MAX_VALUE));
            arrayList.add("" + hits);
            arrayList.add("" + (isWon ? hits : Integer.MAX_VALUE));
            arrayList.add("" + beadObtained);
            arrayList.add("" + beadLost);
            Map<String, String> params = JSONBody.getSendSingleGameResultTempParams(arrayList);
            // The user's moves, collected by the board, travel in their own parameter next to the
            // result fields.
            params.put("ml_data", mlData);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SINGLE_PLAYER_SEND_RESULT,
                    response -> log(response), error -> log(error.toString())) {
                @Override
                protected Map getParams() {
                    return params;
                }
            };
            Volley.newRequestQueue(this).add(stringRequest);
        } else {
            // Without sign-in the same figures go into temporary totals, kept apart from the
            // running ones.
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, points);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, win);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, 1 - win);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, duration);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER, hits);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, beadObtained);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST, beadLost);
            if (isWon) {
                keepMin(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, duration);
                keepMin(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, hits);
            }
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_game_over);
        ((TextView) dialog.findViewById(R.id.txt_game_over)).setText(isWon ? R.string.game_you_won : R.string.game_you_lost);
        dialog.findViewById(R.id.btn_replay).setOnClickListener(v -> {
            dialog.dismiss();
            board.replay();
        });
        dialog.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        // Not cancelable, so back cannot close the dialog; the user must pick replay or exit.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void addTo(String key, int value) {
        // An unset key counts as zero, so the first game simply stores its own value.
        savePreference(key, getPreferenceIntZero(key) + value);
    }

    /**
     * An unset or cleared (0) minimum takes the value.
     */
    private void keepMin(String key, int value) {
        int min = getPreferenceIntMax(key);
        // For example, a stored 120 s and a win in 95 s saves 95; a win in 130 s keeps 120.
        if (min == 0 || value < min)
            savePreference(key, value);
    }

    /**
     * Leaving mid-game keeps the board (on the user's turn), the hits and the time played.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // board.pause may still make the phone's pending move, which can end the game, so it runs
        // before isGameOver is checked.
        board.pause();
        stopRushCounterProgressbar();
        // gameAI is null when the surface was never created; nothing is saved then, nor after a
        // finished game.
        if (board.gameAI != null && !board.isGameOver) {
            pauseClock();
            saveBoard(board.gameAI.positionStatus, Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
            savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, getHitCounter());
            savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, getPlayedSeconds());
            // Set so that the next surfaceCreated restores the saved board instead of laying out a
            // fresh one.
            board.isResume = true;
        }
    }
}
