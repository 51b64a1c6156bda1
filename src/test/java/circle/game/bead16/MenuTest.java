/*
 * Drives the Bead16 main menu and checks where each control leads. It covers the screen each pager
 * page opens, settings that persist, the statistics and profile screens, sign-in through the login
 * dialog, feedback, notification badges, the daily settings download and the help texts. Apps
 * start through TestApp.start, so GameServer and TorsaNexServer are up and the device ID is fixed.
 * Server answers are put on GameServer before the app asks for them. Asynchronous results are
 * awaited with TestApp.waitFor, which runs the paused main looper while polling.
 */
package circle.game.bead16;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import circle.game.activities.Profile;
import circle.game.activities.SettingsMain;
import circle.game.activities.StatisticsOnline;
import circle.game.database.ml.MachineLearning;
import circle.game.dialogs.FeedbackDialog;
import circle.game.dialogs.LoginFacebookDialog;
import circle.game.dialogs.NotificationDialog;
import circle.game.help.Help;
import circle.game.help.HelpOnline;
import circle.game.standin.GameServer;
import circle.game.utils.Country;
import circle.game.utils.Methods;
import circle.game.utils.Prefs;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameServer server;

    @Before
    public void clearServer() {
        // Every test shares the started GameServer and empties it first, so settings,
        // machine-learning rows and recorded feedback from one test don't reach the next. The
        // single-feedback count below depends on this.
        server = GameServer.start();
        server.clear();
    }

    @After
    public void clearUser() {
        // The sign-in test sets this property to supply the signed-in user's name; clearing it
        // keeps later tests from seeing it.
        System.clearProperty("facebook.user.name");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachMenuPageOpensItsScreen() {
        Bead16 menu = TestApp.start();
        ViewPager pager = menu.findViewById(R.id.vp_main);
        // The order must match the pager: page index i opens screens[i].
        Class<?>[] screens = {GameSingle.class, GameTwo.class, GameOnline.class,
                StatisticsOnline.class, Help.class, HelpOnline.class};
        for (int page = 0; page < screens.length; page++) {
            pager.setCurrentItem(page);
            pager.findViewById(R.id.btn_menu_open).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own page's start.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[page].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void settingsTogglesPersist() {
        Bead16 menu = TestApp.start();
        menu.findViewById(R.id.btn_settings).performClick();
        SettingsMain settings = TestApp.startedActivity(menu);
        // The checkboxes are found by their preference key, used as the view tag.
        CheckBox sound = settings.getWindow().getDecorView().findViewWithTag(Prefs.IS_SOUND);
        CheckBox vibrate = settings.getWindow().getDecorView().findViewWithTag(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        // The defaults are sound on and vibration off.
        assertTrue(sound.isChecked());
        assertFalse(vibrate.isChecked());
        sound.performClick();
        vibrate.performClick();

        // Reopening builds a new SettingsMain, so the checked states come from the saved
        // preferences and not from the old views.
        menu.findViewById(R.id.btn_settings).performClick();
        SettingsMain again = TestApp.startedActivity(menu);
        assertFalse(((CheckBox) again.getWindow().getDecorView().findViewWithTag(Prefs.IS_SOUND)).isChecked());
        assertTrue(((CheckBox) again.getWindow().getDecorView().findViewWithTag(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED)).isChecked());
        // as the boards read them, and as Bead16.settings() preselects them
        assertFalse(menu.getPreferenceBoolean(Prefs.IS_SOUND));
        assertTrue(menu.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED));
        assertArrayEquals(new Integer[]{1, 2, 3}, Methods.getSettingsPrefs(menu));
    }

    @Test
    public void statisticsOpensWithTheName() {
        Bead16 menu = TestApp.start();
        String name = text(menu, R.id.txt_player_name);
        // The guest name is "Guest-" plus DEVICE_ID from index 6 on, the ID that TestApp.start
        // writes into the secure settings.
        assertEquals("Guest-" + TestApp.DEVICE_ID.substring(6), name);
        menu.findViewById(R.id.btn_statistics_main).performClick();
        Activity statistics = TestApp.startedActivity(menu);
        assertEquals(name, text(statistics, R.id.txt_profile_name));
    }

    private static int flagOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Robolectric records the resource a bitmap was decoded from. Any drawable that isn't a
        // bitmap gives 0, which matches no flag ID.
        return drawable instanceof BitmapDrawable
                ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() : 0;
    }

    @Test
    public void signingInShowsNameAndFlagThenTheAvatarOpensProfile() {
        System.setProperty("facebook.user.name", "Rina Akter");
        Bead16 menu = TestApp.start();
        // The country settings are put on the server before the login click, and the flag and
        // country preference checked below come from them.
        server.setSetting("country", "japan");
        server.setSetting("country_code", "jp");

        menu.findViewById(R.id.p_avatar).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof LoginFacebookDialog);
        ask.findViewById(R.id.btn_login_facebook).performClick();
        ImageView flag = menu.findViewById(R.id.iv_flag);
        // Flag loading is asynchronous. Waiting up to 10 seconds for the Japanese flag resource
        // also gives the dialog time to close and the name time to update.
        assertTrue(TestApp.waitFor(() -> flagOf(flag) == Country.getFlagID("jp"), 10000));
        assertFalse(ask.isShowing());
        assertEquals("Rina Akter", text(menu, R.id.txt_player_name));
        // The stored country is capitalized, unlike the "japan" the server sent.
        assertEquals("Japan", menu.getPreference(Prefs.COUNTRY));

        // Once signed in, the avatar opens Profile instead of the login dialog.
        menu.findViewById(R.id.iv_avatar).performClick();
        assertEquals(Profile.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsRefused() {
        Bead16 menu = TestApp.start();
        // Signing in first saves Prefs.PROFILE_ID, which the sent feedback carries.
        TestApp.signIn(menu);
        menu.findViewById(R.id.btn_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);

        // An empty text is refused with a toast and the dialog stays open.
        dialog.findViewById(R.id.btn_feedback_send).performClick();
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_feedback)).setText("More boards, please");
        dialog.findViewById(R.id.btn_feedback_send).performClick();
        // The server's feedback list is read only after the dialog has closed, up to 10 seconds
        // later.
        assertTrue(TestApp.waitFor(() -> !dialog.isShowing(), 10000));
        assertEquals(1, server.feedback().size());
        Map<String, String> sent = server.feedback().get(0);
        assertEquals("More boards, please", sent.get("feedback"));
        assertEquals(menu.getPreference(Prefs.PROFILE_ID), sent.get("profile_id"));
        assertEquals(TestApp.DEVICE_ID, sent.get("device_id"));
    }

    @Test
    public void badgesShowTheCountsAndClearWhenOpened() {
        Bead16 menu = TestApp.start();
        TextView badge = menu.findViewById(R.id.txt_main_notification_count);
        assertEquals(View.GONE, badge.getVisibility());
        // The count is saved first, then the pushNotification broadcast makes the menu show it.
        // idle delivers the broadcast on the paused looper.
        menu.savePreference(Prefs.NOTIFICATION_COUNT, 3);
        LocalBroadcastManager.getInstance(menu).sendBroadcast(new Intent("pushNotification"));
        TestApp.idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Opening the notifications hides the badge and resets the saved count to 0.
        menu.findViewById(R.id.btn_main_notification).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationDialog);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, menu.getPreferenceIntZero(Prefs.NOTIFICATION_COUNT));
    }

    @Test
    public void dailySettingsShowTheUpdateAndFillMachineLearning() {
        // With version_code 99 the update alert appears. ml_database_version 3 matches the version
        // the MachineLearning database is opened with below.
        server.setSetting("version_code", "99");
        server.setSetting("ml_database_version", "3");
        server.addMachineLearning("1,1,1,1,1-2,2,2,2,2=8180_");
        server.addMachineLearning("0,1,1,1,1-2,2,2,2,2=8070_");
        // A row without boards is skipped without bringing the app down.
        server.addMachineLearning(null);
        // The handler receives uncaught exceptions from any thread, so a crash caused by the null
        // row lands in crash[0] instead of ending the run. It is installed before TestApp.start so
        // it covers everything the app starts.
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Bead16 menu = TestApp.start();
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("New Update Available!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("bd", menu.getPreference(Prefs.COUNTRY_CODE));

        MachineLearning machineLearning = new MachineLearning(menu, 3);
        // Two foreign IDs means both valid rows were stored.
        assertTrue(TestApp.waitFor(() -> machineLearning.getForeignIDs().split(",").length == 2, 10000));
        machineLearning.close();
        // This waitFor is expected to run out: 500 ms of idling with no crash recorded returns
        // false.
        assertFalse(TestApp.waitFor(() -> crash[0] != null, 500));
        // Restoring the default handler keeps the catch from reaching later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void helpSwitchesBetweenEnglishAndBangla() {
        Bead16 menu = TestApp.start();
        // Page 4 opens Help, whose language button shows the language a click switches to.
        Activity help = TestApp.openMenuPage(menu, 4);
        TextView language = help.findViewById(R.id.language);
        assertEquals("Games Rules", text(help, R.id.title));
        assertEquals("BN", language.getText().toString());
        language.performClick();
        assertEquals("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae", text(help, R.id.title));
        assertTrue(text(help, R.id.help_text4).startsWith("\u09af\u09c7 \u09aa\u0995\u09cd\u09b7"));
        assertEquals("EN", language.getText().toString());
        language.performClick();
        // A second click brings the English texts back.
        assertTrue(text(help, R.id.help_text4).startsWith("The player who"));

        // Page 5 opens HelpOnline, read in its starting language.
        Activity online = TestApp.openMenuPage(menu, 5);
        assertEquals("Connect Player", text(online, R.id.connect_player));
        assertTrue(text(online, R.id.help_text12).startsWith("3. When you will receive"));
    }
}
