/*
 * Robolectric tests of single play against the phone, from the menu through the board to the
 * stored statistics. open() waits out the phone's possible first move and then resets the board to
 * a fresh one on the user's turn. One test checks the phone's answer by replaying every line in
 * Data on a copy of the board. Others check that an entry saved in the learning database decides
 * the phone's answer, that a left game comes back as it was, and that a finished game is counted
 * on the phone or, once signed in, on the server.
 */
package circle.game.bead16;

import static circle.game.bead16.GameTwoTest.createBoard;
import static circle.game.bead16.GameTwoTest.place;
import static circle.game.bead16.GameTwoTest.tap;
import static circle.game.bead16.GameTwoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import circle.game.ai.Data;
import circle.game.ai.single.GameAI;
import circle.game.database.ml.DataSheet;
import circle.game.database.ml.MachineLearning;
import circle.game.gameboards.single.GameBoard;
import circle.game.standin.GameServer;
import circle.game.utils.Prefs;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurface.class)
public class GameSingleTest {

    /**
     * Opens single play from the menu, lets the phone make its first move if it starts, and sets
     * the board to a fresh one on the user's turn.
     */
    private static GameBoard open(Bead16 menu) {
        // Index 0 of the menu opens single play.
        GameBoard board = createBoard((GameSingle) TestApp.openMenuPage(menu, 0));
        phoneMoves();
        board.gameAI.initStatusArray();
        // 2 is the user's side, and electedPlayer holds the side whose turn it is.
        board.electedPlayer = 2;
        return board;
    }

    private static void phoneMoves() {
        // 1100 ms of looper time is enough for the phone's delayed move in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static int[][] copy(int[][] status) {
        // Each of the 9 rows is cloned, so later moves on the board do not change the snapshot.
        int[][] copy = new int[9][];
        for (int i = 0; i < 9; i++) copy[i] = status[i].clone();
        return copy;
    }

    @Test
    public void thePhoneAnswersTheUsersMove() {
        GameBoard board = open(TestApp.start());
        GameAI ai = board.gameAI;
        tap(board, ai, 5, 1);
        tap(board, ai, 4, 1);
        // After the user's move, 51 is empty, 41 holds side 2, and the turn passes to the phone
        // (1).
        assertEquals("3 2 1", ai.whichPlayer(5, 1) + " " + ai.whichPlayer(4, 1) + " " + board.electedPlayer);

        int[][] before = copy(ai.positionStatus);
        phoneMoves();
        boolean isLegal = false;
        // Every move and beat line is tried on a fresh copy of the earlier board, and the phone's
        // answer is legal when some line gives the board it actually left.
        for (String step : concat(Data.validMovingPath, Data.validBeatPosition)) {
            GameAI probe = new GameAI(null);
            probe.positionStatus = copy(before);
            int[] a = probe.stringToArrayInt(step);
            // Only lines that start on a phone bead (side 1) are tried.
            if (probe.whichPlayer(a[0], a[1]) != 1) continue;
            // Moves are 4 characters, such as "5040"; beats are 7, such as "4222-32".
            if (step.length() == 4 && probe.isMovable(a[0], a[1], a[2], a[3])) probe.movePlayer(step);
            else if (step.length() == 7 && probe.isBeatable(a[0], a[1], a[2], a[3])) probe.beatPlayer(step);
            else continue;
            isLegal |= Arrays.deepEquals(probe.positionStatus, ai.positionStatus);
        }
        assertTrue(isLegal);
        assertEquals(2, board.electedPlayer);

        // The user's bead at 62 can jump the phone's bead at 52, leaving the phone one bead, at
        // 00.
        place(ai, "622", "521", "001", "802");
        tap(board, ai, 6, 2);
        tap(board, ai, 4, 2);
        assertEquals("3 2 1", ai.whichPlayer(5, 2) + " " + ai.whichPlayer(4, 2) + " " + ai.getRemainBeadStatus()[1]);
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void thePhonePlaysALearnedAnswerAndALeftGameResumes() {
        GameBoard board = open(TestApp.start());
        GameSingle single = (GameSingle) board.getContext();
        GameAI probe = new GameAI(null);
        probe.positionStatus = copy(board.gameAI.positionStatus);
        // The stored entry keys the board as it is after the user's move 50 to 40, so the phone
        // meets exactly this board.
        probe.movePlayer("5040");
        // The database is opened with the version kept in the preferences, the same one the game
        // reads.
        new MachineLearning(single, single.getPreferenceInt(Prefs.MACHINE_LEARNING_DATABASE_VERSION))
                .saveToDatabase("900", probe.getMLBoard(false) + "=" + new DataSheet().getMLOperation("3444") + "_");

        tap(board, board.gameAI, 5, 0);
        tap(board, board.gameAI, 4, 0);
        phoneMoves();
        // The phone plays the learned answer, 34 to 44: 34 is emptied and 44 holds side 1.
        assertEquals("3 1", board.gameAI.whichPlayer(3, 4) + " " + board.gameAI.whichPlayer(4, 4));

        int[][] left = copy(board.gameAI.positionStatus);
        // Pausing keeps the board; a new GameSingle activity must come back with the same cells
        // and on the user's turn.
        single.onPause();
        GameBoard resumed = createBoard(Robolectric.buildActivity(GameSingle.class).setup().get());
        assertTrue(Arrays.deepEquals(left, resumed.gameAI.positionStatus));
        assertEquals(2, resumed.electedPlayer);
    }

    @Test
    public void aFinishedGameIsCounted() {
        Bead16 menu = TestApp.start();
        GameBoard board = open(menu);
        // The user's beat from 62 to 42 removes the phone's only bead.
        place(board.gameAI, "622", "521", "802");
        tap(board, board.gameAI, 6, 2);
        tap(board, board.gameAI, 4, 2);
        assertEquals("You won!", text(ShadowDialog.getLatestDialog()));
        // When not signed in, the win is counted in the temporary preference.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(menu).getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));

        menu.findViewById(R.id.btn_statistics_main).performClick();
        BaseActivity statistics = TestApp.startedActivity(menu);
        // The statistics screen shows 1 win, 16 beads obtained and 2 points after this single
        // game.
        assertEquals("1 16 2", ((TextView) statistics.findViewById(R.id.txt_item_2_win)).getText() + " "
                + ((TextView) statistics.findViewById(R.id.txt_item_2_bead_obtained)).getText() + " "
                + ((TextView) statistics.findViewById(R.id.txt_item_2_points)).getText());
    }

    @Test
    public void aSignedInGameIsSentWithTheUsersMoves() {
        Bead16 menu = TestApp.start();
        TestApp.signIn(menu);
        GameServer server = GameServer.start();
        String facebookId = PreferenceManager.getDefaultSharedPreferences(menu).getString(Prefs.FACEBOOK_ID, "");
        // The server's win count before the game, to compare with afterwards.
        int won = (Integer) server.profile(facebookId).get("s_win");
        GameBoard board = open(menu);
        place(board.gameAI, "622", "521", "802");
        tap(board, board.gameAI, 6, 2);
        tap(board, board.gameAI, 4, 2);
        // mlData holds the user's recorded moves, which the server must have received once the
        // game ends.
        String moves = board.mlData.toString();

        assertTrue(TestApp.waitFor(() -> server.machineLearning().contains(moves), 10000));
        assertEquals(won + 1, server.profile(facebookId).get("s_win"));
        // Once the game has been sent to the server, the temporary win count stays at 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(menu).getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
    }
}
