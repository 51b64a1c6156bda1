/*
 * Each test calls start first, and the helpers then move through the app from the menu.
 * Robolectric only records activity starts without running them, so startedActivity takes the next
 * recorded intent and builds its activity.
 */
package circle.game.bead16;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import circle.game.standin.GameServer;
import circle.game.standin.TorsaNexServer;
import circle.game.utils.Prefs;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would (the stand-in servers first, then Bead16) and drives it from the
 * menu. Robolectric's main looper is paused: waitFor idles it until the app has answered.
 */
public final class TestApp {
    public static final String DEVICE_ID = "5f3c9a17be42d806";

    private TestApp() {
    }

    public static Bead16 start() {
        GameServer.start();
        TorsaNexServer.start();
        // The ID is written before Bead16 is built, so the app reads this value when it starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Bead16 menu = Robolectric.buildActivity(Bead16.class).setup().get();
        idle();
        return menu;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper runs before each check so that posted callbacks have reached the
            // condition. The deadline is tested after the check, so the condition is tried at
            // least once even with a zero timeout.
            idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // Sleeping lets background threads progress between idles. An interruption gives
                // up with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity(Activity from) {
        // This takes the intent off the queue and returns null if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so the new activity sees its extras.
            T next = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity openMenuPage(Bead16 menu, int page) {
        ViewPager pager = menu.findViewById(R.id.vp_main);
        pager.setCurrentItem(page);
        idle();
        View open = null;
        // The ViewPager also keeps neighbour pages as children, so the first visible child is
        // taken as the current page.
        for (int i = 0; i < pager.getChildCount() && open == null; i++) {
            View child = pager.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) open = child.findViewById(R.id.btn_menu_open);
        }
        open.performClick();
        return startedActivity(menu);
    }

    public static void signIn(Bead16 menu) {
        menu.findViewById(R.id.btn_facebook_connect).performClick();
        // Sign-in counts as done once a profile ID other than Prefs.EMPTY has been saved, within
        // 10 seconds.
        if (!waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(menu)
                .getString(Prefs.PROFILE_ID, Prefs.EMPTY).equals(Prefs.EMPTY), 10000))
            throw new AssertionError("sign-in did not register a profile");
    }
}
