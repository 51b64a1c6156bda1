/*
 * Plays the two-player board of GameTwo under Robolectric by tapping the board's own cell
 * positions and reading back the AI's cell states, the side to move and the screen texts. Each
 * test opens the game from menu page 1 and brings up the board surface through ShadowBoardSurface.
 * It then alternates place, which rewrites the cells directly, with pairs of taps that pick a bead
 * and then its target. Side 2 moves first and is the bottom side, side 1 the top, as the first
 * moves and the win messages show. Turn-time rules are driven by advancing the paused main looper.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import circle.game.ai.single.GameAI;
import circle.game.dialogs.GameOverTwo;
import circle.game.gameboards.two.GameBoard;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurface.class)
public class GameTwoTest {

    /**
     * The surface must exist before taps or draws, and create() fires surfaceCreated on every
     * callback the board registered with the shadow's holder. The cast to T is unchecked, so the
     * caller's variable type must match the view.
     */
    static <T extends SurfaceView> T createBoard(GameActivity game) {
        T board = game.findViewById(R.id.game_board);
        ((ShadowBoardSurface) Shadow.extract(board)).create();
        return board;
    }

    /**
     * A tap is a lone ACTION_UP at the pixel the AI keeps for row r, column c; no ACTION_DOWN is
     * sent first.
     */
    static void tap(SurfaceView board, GameAI ai, int r, int c) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ai.positionX[r][c], ai.positionY[r][c], 0));
    }

    /**
     * Empties the board and puts beads given as "row column side".
     */
    static void place(GameAI ai, String... beads) {
        // Cells reporting 4 are left as they are and every other cell of the 9 by 5 grid becomes
        // 3. Each field is one digit, so "622" puts side 2 at row 6, column 2.
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 5; j++)
                if (ai.whichPlayer(i, j) != 4) ai.setPlayer(3, i, j);
        for (String bead : beads)
            ai.setPlayer(bead.charAt(2) - '0', bead.charAt(0) - '0', bead.charAt(1) - '0');
    }

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_game_over)).getText().toString();
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPlayersMoveAndBeatInTurn() {
        GameTwo two = (GameTwo) TestApp.openMenuPage(TestApp.start(), 1);
        GameBoard board = createBoard(two);
        GameAI ai = board.gameAI;

        assertEquals(2, board.electedPlayer);
        // Side 2 moves from (5,2) to (4,2), which leaves 3 behind and passes the turn to side 1.
        tap(board, ai, 5, 2);
        tap(board, ai, 4, 2);
        assertEquals("3 2 1", ai.whichPlayer(5, 2) + " " + ai.whichPlayer(4, 2) + " " + board.electedPlayer);
        tap(board, ai, 3, 0);
        tap(board, ai, 4, 0);
        assertEquals("3 1 2", ai.whichPlayer(3, 0) + " " + ai.whichPlayer(4, 0) + " " + board.electedPlayer);

        // Side 2 has one bead at (6,2) facing side 1's bead at (5,2). Side 1 also keeps (0,0), so
        // the game goes on after the beat.
        place(ai, "622", "521", "001");
        board.callInvalidate();
        assertEquals("Score 14", text(two, R.id.txt_score_me));
        // Jumping from (6,2) over (5,2) to (4,2) removes the bead in between and raises the score
        // shown from 14 to 15.
        tap(board, ai, 6, 2);
        tap(board, ai, 4, 2);
        assertEquals("3 2 1", ai.whichPlayer(5, 2) + " " + ai.whichPlayer(4, 2) + " " + board.electedPlayer);
        assertEquals("Score 15", text(two, R.id.txt_score_me));

        // With multi-beat on, touching the end of a chain takes every bead on its path.
        place(ai, "021", "122", "322", "842");
        // Side 1 at (0,2) jumps over (1,2) and (3,2) to land on (4,2), and side 2's bead at (8,4)
        // keeps the game from ending.
        tap(board, ai, 0, 2);
        tap(board, ai, 4, 2);
        assertEquals("3 3 1 2", ai.whichPlayer(1, 2) + " " + ai.whichPlayer(3, 2) + " " + ai.whichPlayer(4, 2) + " " + board.electedPlayer);
    }

    @Test
    public void aSideWithoutBeadsOrSurroundedLoses() {
        GameTwo two = (GameTwo) TestApp.openMenuPage(TestApp.start(), 1);
        GameBoard board = createBoard(two);
        GameAI ai = board.gameAI;

        // Side 1 holds only (5,2), so the beat from (6,2) leaves it with no beads and brings up
        // GameOverTwo.
        place(ai, "622", "521");
        tap(board, ai, 6, 2);
        tap(board, ai, 4, 2);
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals(GameOverTwo.class, over.getClass());
        assertEquals("Bottom player won!", text(over));

        over.findViewById(R.id.btn_replay).performClick();
        // Replay refills both sides to 16 beads and hands the turn to side 1.
        assertEquals("16 16 1", ai.getRemainBeadStatus()[0] + " " + ai.getRemainBeadStatus()[1] + " " + board.electedPlayer);

        // The bottom's last bead can neither move nor beat once the top has moved.
        place(ai, "802", "711", "821", "621", "841", "301");
        tap(board, ai, 3, 0);
        tap(board, ai, 4, 0);
        assertEquals("Top player won!", text(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void livesRunOutAndALeftGameResumes() {
        GameTwo two = (GameTwo) TestApp.openMenuPage(TestApp.start(), 1);
        GameBoard board = createBoard(two);
        // Side 2 moves first, so side 1 is on turn when the clock is advanced.
        tap(board, board.gameAI, 5, 2);
        tap(board, board.gameAI, 4, 2);
        // The top side lets its turn time run out once and keeps the turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Life 1", text(two, R.id.txt_life_opp));
        // The top side leaves in the middle of a chain of beats: the bottom side moves next.
        place(board.gameAI, "121", "222", "422", "842");
        // Side 1 jumps from (1,2) over (2,2) to (3,2). The bead at (4,2) would allow a further
        // beat, which is not taken before onPause.
        tap(board, board.gameAI, 1, 2);
        tap(board, board.gameAI, 3, 2);
        two.onPause();

        // A fresh GameTwo restores the saved state: the landed bead, side 2 to move, and the one
        // life side 1 has left.
        GameTwo again = Robolectric.buildActivity(GameTwo.class).setup().get();
        GameBoard resumed = createBoard(again);
        assertEquals("1 2 Life 1", resumed.gameAI.whichPlayer(3, 2) + " " + resumed.electedPlayer + " " + text(again, R.id.txt_life_opp));
        // 122 seconds is twice the 61 that cost side 1 a life. With side 2 on turn and idle, the
        // game ends in a top win.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertEquals("Top player won!", text(ShadowDialog.getLatestDialog()));
    }
}
