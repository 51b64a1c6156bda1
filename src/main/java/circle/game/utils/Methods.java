package circle.game.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import circle.game.bead16.R;

import java.util.ArrayList;

public class Methods {

    /**
     * The default a general setting is read with where it is used: sound, screen on and multiple
     * beats are on (getPreferenceBoolean), vibration, the single play timer and chat off are off
     * (getPreferenceBooleanFalse).
     */
    public static boolean getSettingDefault(String key) {
        if (key.equals(Prefs.IS_SOUND) || key.equals(Prefs.IS_SCREEN_ON) || key.equals(Prefs.IS_MULTI_BEAT))
            return Prefs.DEFAULT_BOOLEAN;
        return Prefs.DEFAULT_BOOLEAN_FALSE;
    }

    public static boolean isSettingOn(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, getSettingDefault(key));
    }

    /**
     * Indices of the settings_menu items that are on. The items follow the first keys of
     * Prefs.getSettingGeneral(), the order Bead16.settings() saves them in.
     */
    public static Integer[] getSettingsPrefs(Context context) {
        String[] keys = Prefs.getSettingGeneral();
        int count = context.getResources().getStringArray(R.array.settings_menu).length;
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (isSettingOn(context, keys[i])) selected.add(i);
        }
        return selected.toArray(new Integer[0]);
    }
}
