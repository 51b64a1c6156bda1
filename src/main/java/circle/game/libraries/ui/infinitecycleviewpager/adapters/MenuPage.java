/*
 * Builds one main-menu page from its index. The index picks both the button label from
 * R.array.menu_pages and the activity class from SCREENS, so the two must list their entries in
 * the same order. The string array needs at least as many items as SCREENS, or reading a label
 * throws ArrayIndexOutOfBoundsException.
 */
package circle.game.libraries.ui.infinitecycleviewpager.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import circle.game.activities.StatisticsOnline;
import circle.game.bead16.GameOnline;
import circle.game.bead16.GameSingle;
import circle.game.bead16.GameTwo;
import circle.game.bead16.R;
import circle.game.help.Help;
import circle.game.help.HelpOnline;
import circle.game.utils.FontName;

/** A menu page: its button, worded from R.array.menu_pages, opens the entry's screen. */
public class MenuPage extends Fragment {
    /**
     * Position i here is page i of MainPagerAdapter and label i of R.array.menu_pages. The array's
     * length is the number of pages.
     */
    static final Class<?>[] SCREENS = {GameSingle.class, GameTwo.class, GameOnline.class,
            StatisticsOnline.class, Help.class, HelpOnline.class};
    private final int index;

    public MenuPage(int index) {
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_page, container, false);
        Button open = view.findViewById(R.id.btn_menu_open);
        // The label is read from resources each time the view is built, so it follows the current
        // locale's string array.
        open.setText(getContext().getResources().getStringArray(R.array.menu_pages)[index]);
        open.setTypeface(Typeface.createFromAsset(getContext().getAssets(), FontName.MENU_FONT));
        // The click starts the class at this index, e.g. index 0 opens GameSingle and index 4
        // opens Help.
        open.setOnClickListener(v -> startActivity(new Intent(getActivity(), SCREENS[index])));
        TextView position = view.findViewById(R.id.txt_menu_index);
        // Shown one-based: index 2 of six screens reads "3 / 6  (swipe for more)".
        position.setText((index + 1) + " / " + SCREENS.length + "  (swipe for more)");
        position.setTypeface(Typeface.createFromAsset(getContext().getAssets(), FontName.DESCRIPTION_TEXT));
        return view;
    }
}
