/*
 * Feeds the main menu pager. Each position gets a new MenuPage for that index, and the page count
 * is the length of MenuPage.SCREENS, so adding an entry there adds a page.
 */
package circle.game.libraries.ui.infinitecycleviewpager.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The main menu: one MenuPage per entry of MenuPage.SCREENS. */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new MenuPage(position);
    }

    @Override
    public int getCount() {
        return MenuPage.SCREENS.length;
    }
}
