// Stand-in for androidx fragment's FragmentPagerAdapter, which is only published as an AAR: each
// page is the Fragment getItem returns; its view is made once and shown while the page is current.
package androidx.fragment.app;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentPagerAdapter(@NonNull FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = getItem(position);
            fragment.activity = fragmentManager.activity;
            fragment.view = fragment.onCreateView(LayoutInflater.from(fragment.activity), container, null);
            fragments.put(position, fragment);
        }
        if (fragment.view != null)
            container.addView(fragment.view);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((Fragment) object).view);
    }
}
