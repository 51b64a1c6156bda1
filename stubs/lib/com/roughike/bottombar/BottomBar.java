// Stand-in for the BottomBar library, which is only published as an AAR: a row of tabs, which are
// its child views in the layout. Tapping another tab selects it and reports its id; the first tab
// is selected at the start.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private int selectedTabId = View.NO_ID;
    private OnTabSelectListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(tab -> selectTab(tab.getId()));
        if (getChildCount() > 0)
            selectTab(getChildAt(0).getId());
    }

    /** The listener is told the selected tab at once. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (selectedTabId != View.NO_ID)
            listener.onTabSelected(selectedTabId);
    }

    private void selectTab(int tabId) {
        if (tabId == selectedTabId)
            return;
        selectedTabId = tabId;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(getChildAt(i).getId() == tabId);
        if (listener != null)
            listener.onTabSelected(tabId);
    }
}
