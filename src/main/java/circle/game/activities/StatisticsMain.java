/*
 * Shows the local player's profile and two blocks of saved game statistics, one for single-player
 * play and one for online play. onCreate loads the layout and fills in the name, avatar and
 * country. It then stores three typefaces in fields that prepare and prepareTextView read, so
 * those fonts must be loaded before either of them runs. Every value comes from stored preferences
 * through BaseActivity helpers, except the player name, which the launching intent must supply.
 */
package circle.game.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StatisticsMain extends BaseActivity {

    /**
     * Typefaces shared by the helper methods below; they stay null until onCreate assigns them.
     */
    Typeface menuFont;
    Typeface itemTitleFont;
    Typeface itemValueFont;

    /**
     * Applies fonts only to the static labels: headers get the menu font and the first block's row
     * titles get the item-title font, while value views are styled later as their text is set.
     */
    private void prepare() {
        prepareHeader(R.id.txt_header_1);
        prepareHeader(R.id.txt_header_2);
        prepareHeader(R.id.txt_header_3);

        prepareTitle(R.id.txt_item_1_points);
        prepareTitle(R.id.txt_item_1_win);
        prepareTitle(R.id.txt_item_1_lose);
        prepareTitle(R.id.txt_item_1_duration);
        prepareTitle(R.id.txt_item_1_hit);

        prepareTitle(R.id.txt_item_1_bead_obtained);
        prepareTitle(R.id.txt_item_1_bead_lost);
        prepareTitle(R.id.txt_item_1_last_played);
        prepareTitle(R.id.txt_item_1_first_played);
    }

    private void prepareHeader(@IdRes Integer txt) {
        TextView header = (TextView) findViewById(txt);
        header.setTypeface(menuFont);
    }

    /**
     * Used for every value cell, so each shown statistic gets the value font and its text in one
     * step.
     */
    private void prepareTextView(@IdRes Integer txt, String text) {
        TextView valueView = (TextView) findViewById(txt);
        valueView.setTypeface(itemValueFont);
        valueView.setText(text);
    }

    private void prepareTitle(@IdRes Integer txt) {
        TextView title = (TextView) findViewById(txt);
        title.setTypeface(itemTitleFont);
    }

    private void setAvatar() {
        setAvatar((CircularImageView) findViewById(R.id.iv_profile_avatar));
    }

    private void setCountry() {
        final TextView txtCountry = (TextView) findViewById(R.id.txt_country);
        txtCountry.setTypeface(getFont(FontName.TITLE_FONT));
        String country = getPreference(Prefs.COUNTRY);
        // Falls back to "GUEST" when the stored country equals the EMPTY marker, so a player who
        // never set a country still sees a label.
        txtCountry.setText(country.equals(Prefs.EMPTY) ? "GUEST" : country);
    }

    private void setPlayerName() {
        final TextView txtPlayerName = (TextView) findViewById(R.id.txt_profile_name);
        txtPlayerName.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        // The starting intent must carry a "player_name" extra; that value, not a stored
        // preference, becomes the displayed name.
        Bundle bundle = getIntent().getExtras();
        String playerName = bundle.getString("player_name");
        txtPlayerName.setText(playerName);
    }

    private void showOnlinePlayRecords() {
        String registerDate = getPreference(Prefs.ONLINE_PLAYER_REGISTER_DATE);
        String playerLastPlayed = getPreference(Prefs.ONLINE_PLAYER_LAST_PLAYED);
        // Any exception while reading or formatting these values stops the remaining rows and
        // shows a long toast; rows set before the failure keep their text.
        try {
            prepareTextView(R.id.txt_item_3_points, "" + getPreferenceIntZero(Prefs.ONLINE_PLAYER_TOTAL_POINTS));
            prepareTextView(R.id.txt_item_3_win, "" + getPreferenceIntZero(Prefs.ONLINE_PLAYER_WIN));
            prepareTextView(R.id.txt_item_3_lose, "" + getPreferenceIntZero(Prefs.ONLINE_PLAYER_LOSE));
            prepareTextView(R.id.txt_item_3_duration, "" + Utils.secondToTimeFormat(getPreferenceIntZero(Prefs.ONLINE_PLAYER_DURATION)));
            prepareTextView(R.id.txt_item_3_hit, "" + getPreferenceIntZero(Prefs.ONLINE_PLAYER_HIT_COUNTER));

            prepareTextView(R.id.txt_item_3_bead_obtained, "" + getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_OBTAINED));
            prepareTextView(R.id.txt_item_3_bead_lost, "" + getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_LOST));
            // Dates show "..." while the stored string is the literal "empty", which marks a mode
            // the player has not yet played or registered in.
            prepareTextView(R.id.txt_item_3_last_played, playerLastPlayed.equals("empty") ? "..." : playerLastPlayed);
            prepareTextView(R.id.txt_item_3_first_played, registerDate.equals("empty") ? "..." : registerDate);
        } catch (Exception ignore) {
            Toast.makeText(this, "Couldn't loaded. Please clear your cache!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same layout as the online block, but it reads the single-player keys into the item_2 views.
     */
    private void showSinglePlayRecords() {
        String registerDate = getPreference(Prefs.SINGLE_PLAYER_REGISTER_DATE);
        String playerLastPlayed = getPreference(Prefs.SINGLE_PLAYER_LAST_PLAYED);
        try {
            prepareTextView(R.id.txt_item_2_points, "" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TOTAL_POINTS));
            prepareTextView(R.id.txt_item_2_win, "" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_WIN));
            prepareTextView(R.id.txt_item_2_lose, "" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_LOSE));
            prepareTextView(R.id.txt_item_2_duration, "" + Utils.secondToTimeFormat(getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION)));
            prepareTextView(R.id.txt_item_2_hit, "" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_HIT_COUNTER));

            prepareTextView(R.id.txt_item_2_bead_obtained, "" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_OBTAINED));
            prepareTextView(R.id.txt_item_2_bead_lost, "" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_LOST));
            prepareTextView(R.id.txt_item_2_last_played, playerLastPlayed.equals("empty") ? "..." : playerLastPlayed);
            prepareTextView(R.id.txt_item_2_first_played, registerDate.equals("empty") ? "..." : registerDate);
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't loaded. Please clear your cache!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entrance animation: this screen slides in while the previous one fades out.
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setFullScreen();
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.statistics_main);
        setPlayerName();
        setAvatar();
        setCountry();
        // Fonts are assigned here, after the profile views are filled, and must stay before
        // prepare and the two show calls that apply them.
        menuFont = getFont(FontName.MENU_FONT);
        itemTitleFont = getFont(FontName.PROFILE_ITEM_TITLE);
        itemValueFont = getFont(FontName.PROFILE_ITEM_VALUE);
        prepare();
        showSinglePlayRecords();
        showOnlinePlayRecords();
    }
}
