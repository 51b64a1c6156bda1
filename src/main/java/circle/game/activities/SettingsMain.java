/*
 * Builds one checkbox per general setting key at runtime. Each is labelled from two string arrays,
 * starts from the key's current state and saves every change straight back under that key.
 */
package circle.game.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Methods;
import circle.game.utils.Prefs;

/**
 * The general settings (Prefs.getSettingGeneral()), one toggle each, saved under its key as soon
 * as it changes.
 */
public class SettingsMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView inflates the layout.
        setFullScreen();
        setContentView(R.layout.settings_main);
        ((TextView) findViewById(R.id.txt_settings_title)).setTypeface(getFont(FontName.TITLE_FONT));

        // Labels: the settings_menu items, then settings_more for the keys after them.
        String[] keys = Prefs.getSettingGeneral();
        String[] menu = getResources().getStringArray(R.array.settings_menu);
        String[] more = getResources().getStringArray(R.array.settings_more);
        Typeface font = getFont(FontName.DESCRIPTION_TEXT);
        LinearLayout list = findViewById(R.id.settings_list);
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            CheckBox toggle = new CheckBox(this);
            // Keys past the end of settings_menu take their labels from settings_more. For
            // example, with 4 menu items, key 4 is labelled more[0] and key 5 more[1].
            toggle.setText(i < menu.length ? menu[i] : more[i - menu.length]);
            toggle.setTextSize(18);
            toggle.setTypeface(font);
            // The key is also left on the view as its tag.
            toggle.setTag(key);
            // The saved state is applied before the listener is attached, so setting it here saves
            // nothing.
            toggle.setChecked(Methods.isSettingOn(this, key));
            // Each listener captures its own key, so a toggle always saves under the key it was
            // built for.
            toggle.setOnCheckedChangeListener((button, isChecked) -> savePreference(key, isChecked));
            list.addView(toggle);
        }
    }
}
