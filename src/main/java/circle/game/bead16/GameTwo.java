package circle.game.bead16;

import android.os.Bundle;

import circle.game.gameboards.two.GameBoard;
import circle.game.utils.Prefs;

/**
 * Two players on one phone: the top side (1) in the header, the bottom side (2) in the footer.
 */
public class GameTwo extends GameActivity {

    private static final int MAX_LIFE = 2;

    private GameBoard board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareGameScreen();

        board = new GameBoard(this);
        board.screenWidth = screenWidth;
        board.screenHeight = screenHeight;
        board.actualHeight = actualHeight;
        board.headerHeight = headerHeight;
        board.footerHeight = footerHeight;
        rushDuration = board.rushCounterDuration;

        // A game left unfinished is played on from where it was.
        board.isResume = !getPreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER).equals(Prefs.EMPTY);
        if (board.isResume)
            board.electedPlayer = getPreferenceInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, OPP_PLAYER);
        addBoard(board);
    }

    /**
     * A new game starts with replay, which also hands the first move to the bottom side.
     */
    @Override
    protected void onBoardCreated() {
        if (board.isResume) {
            showLife(OPP_PLAYER, getSavedLife(OPP_PLAYER));
            showLife(MY_PLAYER, getSavedLife(MY_PLAYER));
            setHitCounter(getPreferenceIntZero(Prefs.DOUBLE_PLAYER_HIT_COUNTER));
            startClock(getPreferenceIntZero(Prefs.DOUBLE_PLAYER_TIMESTAMP));
            startRushProgressbar(board.electedPlayer);
            board.rushCounter.start();
        } else
            board.replay();
    }

    /**
     * The side whose turn time ran out loses a life and gets a new turn time; with no life left it
     * loses the game.
     */
    public void decreaseLife(int player) {
        int life = getSavedLife(player) - 1;
        savePreference(player == MY_PLAYER ? Prefs.DOUBLE_PLAYER_LIFE_ME : Prefs.DOUBLE_PLAYER_LIFE_OPP, life);
        showLife(player, life);
        if (life > 0) {
            startRushProgressbar(player);
            board.rushCounter.start();
        } else
            // isTopWon is true when the bottom side has lost.
            board.showResult(player == MY_PLAYER);
    }

    public void resetLife() {
        savePreference(Prefs.DOUBLE_PLAYER_LIFE_ME, MAX_LIFE);
        savePreference(Prefs.DOUBLE_PLAYER_LIFE_OPP, MAX_LIFE);
        showLife(MY_PLAYER, MAX_LIFE);
        showLife(OPP_PLAYER, MAX_LIFE);
    }

    public void replay() {
        board.replay();
    }

    /**
     * Leaving mid-game keeps the board, the side to move, the hits and the time played; a finished
     * game leaves nothing to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (board.isNextBeatable)
            board.timer.onFinish();
        board.rushCounter.cancel();
        board.timer.cancel();
        stopRushCounterProgressbar();
        if (isPlaying()) {
            pauseClock();
            saveBoard(board.getPositionStatus(), Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
            savePreference(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, board.electedPlayer);
            savePreference(Prefs.DOUBLE_PLAYER_HIT_COUNTER, getHitCounter());
            savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, getPlayedSeconds());
            board.isResume = true;
        } else if (board.gameAI != null)
            savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
    }
}
