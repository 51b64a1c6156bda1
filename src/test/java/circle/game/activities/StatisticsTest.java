/*
 * Robolectric tests of two statistics screens. StatisticsMain is checked against single and online
 * totals written straight into the default preferences, with unset online values shown as zeros or
 * "...". StatisticsOnline is checked against players added to the local game server: the signed-in
 * player's own header, the ranked rows of the today, nearby and global tabs, a row's flag, the
 * toast of a row click, the refusal of an early repeat request, and a tab left empty when its list
 * cannot be read.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.bead16.TestApp;
import circle.game.standin.GameServer;
import circle.game.utils.Prefs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static String text(Activity activity, int id) {
        // Reads a TextView's text by id from any activity, so one helper serves both the menu and
        // the statistics screens.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows as "rank name points win lose", joined by "|". */
    private static String rows(ListView list) {
        // Builds each row through the adapter with no recycled view, so rows count even when the
        // list is not laid out; a row with rank 1, name A and points, wins and losses 900, 30, 5
        // reads "1 A 900 30 5|".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.txt_row_rank, R.id.txt_row_name, R.id.txt_row_points, R.id.txt_row_win, R.id.txt_row_lose})
                s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.txt_row_lose ? "|" : " ");
        }
        return s.toString();
    }

    @Test
    public void statisticsMainShowsTheStoredTotals() {
        GameServer.start().clear();
        Bead16 menu = TestApp.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // Waits up to 10 s until the menu has stored a country, which the screen is expected to
        // show as "bangladesh".
        assertTrue(TestApp.waitFor(() -> !prefs.getString(Prefs.COUNTRY, Prefs.EMPTY).equals(Prefs.EMPTY), 10000));
        // Only these keys are written; the cells for unset keys are expected to show 0, 00:00:00
        // or "...".
        prefs.edit().putInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 120).putInt(Prefs.SINGLE_PLAYER_WIN, 7)
                .putInt(Prefs.SINGLE_PLAYER_DURATION, 3725).putString(Prefs.SINGLE_PLAYER_LAST_PLAYED, "2024-05-01")
                .putString(Prefs.SINGLE_PLAYER_REGISTER_DATE, "2023-01-02").putInt(Prefs.ONLINE_PLAYER_LOSE, 4)
                .putInt(Prefs.ONLINE_PLAYER_BEAD_LOST, 33).apply();
        menu.findViewById(R.id.btn_statistics_main).performClick();
        StatisticsMain s = TestApp.startedActivity(menu);

        assertEquals(text(menu, R.id.txt_player_name), text(s, R.id.txt_profile_name));
        assertEquals("bangladesh", text(s, R.id.txt_country));
        int[] cells = {R.id.txt_item_2_points, R.id.txt_item_2_win, R.id.txt_item_2_lose, R.id.txt_item_2_duration,
                R.id.txt_item_2_last_played, R.id.txt_item_2_first_played, R.id.txt_item_3_lose,
                R.id.txt_item_3_bead_lost, R.id.txt_item_3_duration, R.id.txt_item_3_last_played, R.id.txt_item_3_first_played};
        // 3725 s is 1 h 2 min 5 s, hence "01:02:05"; the online duration is unset and shows
        // "00:00:00".
        String[] shown = {"120", "7", "0", "01:02:05", "2024-05-01", "2023-01-02", "4", "33", "00:00:00", "...", "..."};
        for (int i = 0; i < cells.length; i++) assertEquals(shown[i], text(s, cells[i]));
    }

    @Test
    public void onlineStatisticsShowOwnRecordAndEachTabsRanking() {
        GameServer server = GameServer.start();
        server.clear();
        // Today's date in the server's format puts two of the players in the today tab, while the
        // player last seen in 2020 stays out of it.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The numbers come back in each row as points, wins and losses, e.g. "900 30 5".
        server.addOnlinePlayer("Asha", "india", "in", 900, 30, 5, now);
        server.addOnlinePlayer("Rafi", "bangladesh", "bd", 500, 20, 9, "2020-01-01 10:00:00");
        server.addOnlinePlayer("Mina", "bangladesh", "bd", 300, 10, 2, now);
        Bead16 menu = TestApp.start();
        TestApp.signIn(menu);
        // Index 3 of the menu opens the online statistics.
        StatisticsOnline s = (StatisticsOnline) TestApp.openMenuPage(menu, 3);
        ListView list = s.findViewById(R.id.lv_all_player_statistics);

        // The player's own record (a new one, 0 points) and the today tab, which is selected first.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
        // The signed-in player's record is new, so its totals are 0; rank 4 puts it behind the
        // three players with points, and the country shows upper case.
        String[] header = {"Local Player", "0", "0", "0", "4", "00:00:00", "BANGLADESH"};
        int[] ids = {R.id.txt_player_name, R.id.txt_points, R.id.txt_win, R.id.txt_lose, R.id.txt_rank, R.id.txt_duration, R.id.txt_country};
        for (int i = 0; i < ids.length; i++) assertEquals(header[i], text(s, ids[i]));
        // Rows are ordered by points, and the signed-in player is listed after the players from
        // today.
        assertEquals("1 Asha 900 30 5|2 Mina 300 10 2|3 Local Player 0 0 0|", rows(list));
        ImageView flag = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_row_flag);
        // The first row's flag is drawn from the resource matching its country code "in".
        assertEquals(R.drawable.flag_in, shadowOf(flag.getDrawable()).getCreatedFromResId());

        s.findViewById(R.id.tab_nearby).performClick();
        // The nearby tab lists the two Bangladesh players whatever their date, and the signed-in
        // player after them.
        assertTrue(TestApp.waitFor(() -> rows(list).equals("1 Rafi 500 20 9|2 Mina 300 10 2|3 Local Player 0 0 0|"), 10000));
        s.findViewById(R.id.tab_global).performClick();
        assertTrue(TestApp.waitFor(() -> rows(list).startsWith("1 Asha 900 30 5|2 Rafi"), 10000));
        // The global tab holds all four players.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Tapping a row toasts that player's country in upper case.
        assertEquals("BANGLADESH", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.tab_today).performClick();
        TestApp.idle();
        // Going back to the today tab right away is refused with a toast naming the seconds to
        // wait.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please request after \\d+ seconds\\."));
        // The refused request leaves the global tab's four rows in place.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aListTheParserRejectsEmptiesTheTab() {
        GameServer server = GameServer.start();
        server.clear();
        // A nearby player without a country makes that tab's list unreadable.
        server.addOnlinePlayer("Noor", null, "bd", 100, 1, 1, "2020-01-01 10:00:00");
        Bead16 menu = TestApp.start();
        TestApp.signIn(menu);
        StatisticsOnline s = (StatisticsOnline) TestApp.openMenuPage(menu, 3);
        ListView list = s.findViewById(R.id.lv_all_player_statistics);
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
        s.findViewById(R.id.tab_nearby).performClick();
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 0, 10000));
        // One second of looper time lets the list lay out, and with an empty adapter it shows no
        // row views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
    }
}
