// Stand-in for androidx viewpager's PagerAdapter, which is only published as an AAR: it supplies
// a ViewPager's pages.
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Adds the page's view to the container and returns the object that stands for the page. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page's view out of the container again. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
