/*
 * Robolectric tests of the profile screen, opened from the main menu's avatar after signing in
 * against a local game server. They cover three cases: an edit that goes through the country,
 * dial-code, gender, religion and birthday dialogs and reaches the view, the preferences and the
 * server; a country and birthday stored as the text "null" that stay pickable; and deactivation
 * removing the server's copy of the profile. open() fills the three shared fields, and every
 * helper reads through them, so each test calls open() first.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.bead16.TestApp;
import circle.game.standin.GameServer;
import circle.game.utils.Country;
import circle.game.utils.Prefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by open(); the helpers below use whichever Profile activity is current, which a test can
     * replace by reopening the screen.
     */
    private GameServer server;
    private Bead16 menu;
    private Profile profile;

    /** Signs in where the server knows no country (so one can be picked) and taps the menu avatar. */
    private void open() {
        server = GameServer.start();
        // Clearing first means each test starts from an empty server store rather than from a
        // profile left by an earlier test.
        server.clear();
        server.setSetting("country", "");
        server.setSetting("country_code", "");
        menu = TestApp.start();
        TestApp.signIn(menu);
        menu.findViewById(R.id.p_avatar).performClick();
        // startedActivity hands back the activity the menu's click launched, so the helpers act on
        // the real Profile screen.
        profile = TestApp.startedActivity(menu);
        // Until the screen sets is_profile_loaded, the views and preferences may still hold the
        // values from before loading; the wait gives up after 10 s and fails the test.
        assertTrue(TestApp.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(profile)
                .getBoolean("is_profile_loaded", false), 10000));
    }

    /**
     * The server's stored profile for the signed-in Facebook id, as a map from column name to
     * value; the last test expects null once the profile is removed.
     */
    private Map<String, Object> held() {
        return server.profile(pref(Prefs.FACEBOOK_ID));
    }

    private String pref(String key) {
        // A missing key reads as Prefs.EMPTY, so a field never saved compares equal to that
        // constant.
        return PreferenceManager.getDefaultSharedPreferences(profile).getString(key, Prefs.EMPTY);
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        profile.findViewById(id).performClick();
        TestApp.idle();
    }

    private void pick(int item) {
        // Clicks the given row of the newest AlertDialog's list, then idles so the click's
        // handlers finish before the next check.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        TestApp.idle();
    }

    private View dialogChild(int parentId) {
        // First child inside the given container of the newest dialog, which reaches the dial-code
        // ListView and the birthday picker layout.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(parentId)).getChildAt(0);
    }

    @Test
    public void editedProfileIsShownSavedAndOnTheServer() {
        open();
        // The register date kept on the phone must match the server's active_on value for the same
        // user.
        assertEquals(held().get("active_on"), pref(Prefs.PROFILE_REGISTER_DATE));
        assertEquals("player@localhost", text(R.id.txt_email));
        // "..." is what the mobile field shows while no number is stored.
        assertEquals("...", text(R.id.txt_mobile_no));

        click(R.id.btn_profile_edit);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_edit_close).getVisibility());
        click(R.id.txt_country_edit);
        // Picking a country also fills the mobile field with that country's dial prefix, checked
        // on the next line.
        pick(Country.countryPosition("Bangladesh"));
        assertEquals("+880", text(R.id.et_mobile_no));
        // The flag button picks the dial country on its own; below, the country stays Bangladesh
        // ("bd") while the dial country becomes "gb".
        click(R.id.btn_country_flag);
        ((ListView) dialogChild(android.R.id.content)).performItemClick(null, Country.countryPosition("United Kingdom"), 0);
        assertEquals("+44", text(R.id.et_mobile_no));
        ((EditText) profile.findViewById(R.id.et_mobile_no)).setText("+447700900123");
        click(R.id.txt_gender_edit);
        // Item 1 of the gender list, and of the religion list below, ends as "Female" and "Islam"
        // in the field table.
        pick(1);
        click(R.id.txt_religion_edit);
        pick(1);
        click(R.id.txt_birthday_edit);
        ViewGroup picker = (ViewGroup) dialogChild(android.R.id.custom);
        // The picker's children run day, month, year, and the year starts at 2000; setting day 5,
        // month 2 and year 1999 is shown as "05/03/1999", so the month picker counts from 0.
        assertEquals(2000, ((NumberPicker) picker.getChildAt(2)).getValue());
        ((NumberPicker) picker.getChildAt(2)).setValue(1999);
        ((NumberPicker) picker.getChildAt(1)).setValue(2);
        ((NumberPicker) picker.getChildAt(0)).setValue(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's positive-button handler write the birthday before the text
        // fields are filled.
        TestApp.idle();
        ((EditText) profile.findViewById(R.id.et_email)).setText("new.mail@host.example");
        ((EditText) profile.findViewById(R.id.et_address_line_1)).setText("12 Lake Road");
        ((EditText) profile.findViewById(R.id.et_address_line_2)).setText("Dhaka");
        click(R.id.btn_profile_edit_done);

        // Each row holds the view id (0 where no view shows it), the preference key, the server
        // column and the expected value.
        Object[][] fields = {
                {R.id.txt_mobile_no, Prefs.MOBILE_NO, "mobile_no", "+447700900123"},
                {R.id.txt_email, Prefs.EMAIL_ADDRESS, "email", "new.mail@host.example"},
                {R.id.txt_gender, Prefs.GENDER, "gender", "Female"},
                {R.id.txt_religion, Prefs.RELIGION, "religion", "Islam"},
                {R.id.txt_birthday, Prefs.BIRTHDAY, "birthday", "05/03/1999"},
                {R.id.txt_address_line_1, Prefs.ADDRESS_LINE_1, "address_line_1", "12 Lake Road"},
                {R.id.txt_address_line_2, Prefs.ADDRESS_LINE_2, "address_line_2", "Dhaka"},
                {R.id.txt_country, Prefs.COUNTRY, "country", "Bangladesh"},
                {0, Prefs.COUNTRY_CODE, "country_code", "bd"},
                {0, Prefs.DIAL_COUNTRY_CODE, "dial_country_code", "gb"}};
        for (Object[] f : fields) {
            if ((int) f[0] != 0) assertEquals(f[3], text((int) f[0]));
        }
        // The server's answer stores the country capitalized.
        assertTrue(TestApp.waitFor(() -> "Bangladesh".equals(pref(Prefs.COUNTRY)), 10000));
        // The server's values are compared ignoring case, since the stored country is capitalized
        // and the preference may not be.
        for (Object[] f : fields) {
            assertEquals(f[3], pref((String) f[1]));
            assertEquals(((String) f[3]).toLowerCase(), ((String) held().get(f[2])).toLowerCase());
        }

        // The same gender picked again changes nothing.
        click(R.id.btn_profile_edit);
        click(R.id.txt_gender_edit);
        pick(1);
        click(R.id.btn_profile_edit_done);
        // This toast is the whole result of saving with no changed field; nothing else is checked
        // here.
        assertEquals("Change Your information", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerNullLeavesCountryAndBirthdayToPick() {
        open();
        // getProfile stores a JSON null as the text "null".
        PreferenceManager.getDefaultSharedPreferences(profile).edit().putString(Prefs.COUNTRY, "null")
                .putString(Prefs.BIRTHDAY, "null").commit();
        // The screen is closed and opened again so it reads the altered preferences afresh.
        profile.finish();
        menu.findViewById(R.id.p_avatar).performClick();
        profile = TestApp.startedActivity(menu);
        click(R.id.btn_profile_edit);
        // A stored "null" shows the prompt text instead of a country, and the field stays
        // clickable for a new pick.
        assertEquals("My Country...", text(R.id.txt_country_edit));
        assertTrue(profile.findViewById(R.id.txt_country_edit).isClickable());
        click(R.id.txt_birthday_edit);
        // The birthday picker still opens, so a "null" birthday is also open to a new pick.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void terminatingRemovesTheProfileOnTheServer() throws InterruptedException {
        open();
        String facebookId = pref(Prefs.FACEBOOK_ID);
        click(R.id.txt_deactivate_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the YES message runs: the app ends its own process (System.exit) once the answer is
        // delivered, so the answer is cancelled before the looper runs again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Polls for at most 500 rounds of 20 ms, about 10 s, until the server no longer holds the
        // profile.
        for (int i = 0; i < 500 && server.profile(facebookId) != null; i++) Thread.sleep(20);
        // The filter matches every request, so nothing left in the queue can answer the activity
        // after the check.
        profile.requestQueue.cancelAll(request -> true);
        assertNull(server.profile(facebookId));
    }
}
