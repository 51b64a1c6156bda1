// Stand-in for the BottomBar library, which is only published as an AAR: told the id of the tab
// that became selected.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
