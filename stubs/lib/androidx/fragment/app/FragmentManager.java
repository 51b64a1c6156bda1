// Stand-in for androidx fragment's FragmentManager, which is only published as an AAR: it ties the
// fragments that a pager adapter creates to their host activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {

    final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }
}
