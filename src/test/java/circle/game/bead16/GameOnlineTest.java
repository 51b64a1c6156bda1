/*
 * Robolectric tests in which several GameOnline activities in one process pair up through the
 * local game server and play against each other. Boards are drawn with ShadowBoardSurface and
 * driven with the taps shared from GameTwoTest. Each check waits until the other phone has
 * received the change. The first test plays one game through a mirrored move, a beat made while
 * one screen is away, an emoticon, a chat line, a beat chain that times out, and a win. The second
 * covers a taken room, a player leaving, and lost lives ending the game.
 */
package circle.game.bead16;

import static circle.game.bead16.GameTwoTest.createBoard;
import static circle.game.bead16.GameTwoTest.place;
import static circle.game.bead16.GameTwoTest.tap;
import static circle.game.bead16.GameTwoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import circle.game.ai.two.GameAI;
import circle.game.gameboards.online.GameBoard;
import circle.game.standin.GameServer;
import circle.game.utils.Prefs;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurface.class)
public class GameOnlineTest {

    private static void waitFor(java.util.function.BooleanSupplier cond) {
        // Fails the test when the condition is still false after 10 s.
        assertTrue(TestApp.waitFor(cond, 10000));
    }

    private static void waitUntilWaiting(GameOnline phone) {
        // The status line shows the waiting text once a phone has a room and no opponent yet, so
        // the second phone can be started only after this.
        waitFor(() -> phone.getString(R.string.online_waiting).equals(
                ((TextView) phone.findViewById(R.id.txt_online_status)).getText().toString()));
    }

    private static GameBoard paired(GameOnline phone) {
        // The game board view appears once the phones are paired; only then can its surface be
        // created.
        waitFor(() -> phone.findViewById(R.id.game_board) != null);
        return createBoard(phone);
    }

    private static void touch(GameBoard board, int x, int y) {
        // Only an ACTION_UP is sent; the touches on the area below the board need nothing more.
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String result(GameOnline phone) {
        // All phones share one list of shown dialogs, so the game-over dialog is matched to the
        // phone through the dialog's base context.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.txt_game_over) != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == phone)
                return text(dialog);
        return null;
    }

    private static String line(GameOnline phone, int id) {
        return ((TextView) phone.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPhonesPlayOneGame() {
        Bead16 menu = TestApp.start();
        GameOnline one = (GameOnline) TestApp.openMenuPage(menu, 2);
        waitUntilWaiting(one);
        GameOnline two = Robolectric.buildActivity(GameOnline.class).setup().get();
        GameBoard boardOne = paired(one), boardTwo = paired(two);
        GameAI aiOne = boardOne.gameAI, aiTwo = boardTwo.gameAI;
        // The phone that opened the room first hosts and moves first.
        assertEquals("true true false false", boardOne.isHostPhone + " " + boardOne.isMyTurn + " " + boardTwo.isHostPhone + " " + boardTwo.isMyTurn);

        // The host's move shows mirrored on the other phone, whose turn it then is.
        tap(boardOne, aiOne, 5, 2);
        tap(boardOne, aiOne, 4, 2);
        // The second phone mirrors the rows as 8 minus the row, so the host's move from row 5 to
        // row 4 shows there as row 3 emptied and row 4 taken by side 1, the opponent.
        waitFor(() -> aiTwo.whichPlayer(3, 2) == 3 && aiTwo.whichPlayer(4, 2) == 1);
        assertEquals("false true", boardOne.isMyTurn + " " + boardTwo.isMyTurn);

        // The second phone beats the moved bead while the first phone's screen is away: it is gone
        // on both, on the first also once its board is back.
        one.onPause();
        ((ShadowBoardSurface) Shadow.extract(boardOne)).destroy();
        tap(boardTwo, aiTwo, 5, 2);
        tap(boardTwo, aiTwo, 3, 2);
        // On the host, the other phone's jump from its 52 to its 32 shows as 42 emptied and the
        // opponent's bead at 52.
        waitFor(() -> aiOne.whichPlayer(4, 2) == 3 && aiOne.whichPlayer(5, 2) == 1);
        // Recreating the board gives a new GameAI for the host, read as back from here on.
        createBoard(one);
        GameAI back = boardOne.gameAI;
        // After the single beat, each phone counts 15 beads left for the side that lost one.
        assertEquals("3 2 15 15", aiTwo.whichPlayer(4, 2) + " " + aiTwo.whichPlayer(3, 2) + " " + back.getRemainBeadStatus()[0] + " " + aiTwo.getRemainBeadStatus()[1]);
        assertEquals("true false", boardOne.isMyTurn + " " + boardTwo.isMyTurn);

        // An emoticon and a chat line reach the other phone; the line is recorded on the server.
        int x = (aiOne.positionX[6][3] + aiOne.positionX[6][4]) / 2, y = (boardOne.screenHeight + aiOne.positionY[6][2]) / 2;
        touch(boardOne, x, y);
        ViewGroup emoticons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) emoticons.getChildAt(0)).getChildAt(5).performClick();
        waitFor(() -> "👍".equals(ShadowToast.getTextOfLatestToast()));
        // The chat size is taken first, so the new line can be found at that index afterwards.
        int chats = GameServer.start().chat().size();
        touch(boardTwo, (aiTwo.positionX[6][0] + aiTwo.positionX[6][1]) / 2, y);
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.edt_chat_message)).setText("well played");
        chat.findViewById(R.id.btn_chat_send).performClick();
        waitFor(() -> "well played".equals(ShadowToast.getTextOfLatestToast()) && GameServer.start().chat().size() > chats);
        assertEquals("well played", GameServer.start().chat().get(chats).get("message"));

        // The host's chain time runs out with its bead still selected: touching the end of a
        // further chain in the other phone's turn takes nothing. The other phone then moves.
        place(back, "622", "521", "321", "121");
        place(aiTwo, "221", "322", "522", "722");
        tap(boardOne, back, 6, 2);
        tap(boardOne, back, 4, 2);
        // Waits until the other phone shows the host's first beat, with its row 3 emptied.
        waitFor(() -> aiTwo.whichPlayer(3, 2) == 3);
        tap(boardOne, back, 4, 2);
        // Six seconds of looper time let the chain time lapse while the bead at 42 stays selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(boardOne, back, 0, 2);
        // The tap on 02 would jump 32 and 12, yet both still hold side 1, and the turn has passed.
        assertEquals("1 1 false", back.whichPlayer(3, 2) + " " + back.whichPlayer(1, 2) + " " + boardOne.isMyTurn);
        tap(boardTwo, aiTwo, 7, 2);
        tap(boardTwo, aiTwo, 8, 2);
        waitFor(() -> boardOne.isMyTurn);

        // The host takes the last bead: it wins, the other phone loses, and the totals change.
        place(back, "622", "521");
        place(aiTwo, "221", "322");
        tap(boardOne, back, 6, 2);
        tap(boardOne, back, 4, 2);
        assertEquals("You won!", result(one));
        waitFor(() -> "You lost!".equals(result(two)));
        // Both phones run in one app process and share these default preferences, so one store
        // gets both the win and the loss.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(one);
        // The online totals are written after the phone has a permanent online id, so the test
        // waits for that first.
        waitFor(() -> !prefs.getString(Prefs.PERMANENT_ID_ONLINE, Prefs.EMPTY).equals(Prefs.EMPTY));
        waitFor(() -> prefs.getInt(Prefs.ONLINE_PLAYER_WIN, 0) >= 1 && prefs.getInt(Prefs.ONLINE_PLAYER_LOSE, 0) >= 1
                && prefs.getInt(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, 0) >= 1 && prefs.getInt(Prefs.ONLINE_PLAYER_CHAT_COUNT, 0) >= 1);
    }

    @Test
    public void aTakenRoomSendsOnAndLeavingOrLostLivesEndTheGame() {
        Bead16 menu = TestApp.start();
        TestApp.signIn(menu);
        ActivityController<GameOnline> a = Robolectric.buildActivity(GameOnline.class).setup();
        waitUntilWaiting(a.get());
        ActivityController<GameOnline> b = Robolectric.buildActivity(GameOnline.class).setup();
        paired(a.get());
        paired(b.get());

        // Two more phones find that room taken and meet in a fresh one.
        GameOnline c = Robolectric.buildActivity(GameOnline.class).setup().get();
        GameOnline d = Robolectric.buildActivity(GameOnline.class).setup().get();
        GameBoard boardC = paired(c), boardD = paired(d);

        // One phone leaves mid-game: the other's game ends.
        b.pause().stop().destroy();
        // Destroying the second phone makes the first one finish on its own.
        waitFor(() -> a.get().isFinishing());
        a.destroy();

        // The host lets its turn time run out twice: it loses, and the other phone wins.
        GameOnline host = boardC.isHostPhone ? c : d, guest = host == c ? d : c;
        // Thirty-one seconds of looper time let the host's turn lapse once, which costs it one
        // life on both phones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> "Life 1".equals(line(guest, R.id.txt_life_opp)));
        assertEquals("Life 1", line(host, R.id.txt_life_me));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("You lost!", result(host));
        waitFor(() -> "You won!".equals(result(guest)));

        // Signed in, the results go to the player's own record.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        waitFor(() -> {
            // Both phones are signed in as the same player, so its server record gets both the win
            // and the loss.
            Map<String, Object> record = GameServer.start().profile(prefs.getString(Prefs.FACEBOOK_ID, ""));
            return (Integer) record.get("o_win") >= 1 && (Integer) record.get("o_lose") >= 1;
        });
    }
}
