/*
 * Keeps pull-to-refresh off while the pager is being dragged or is settling, and turns it back on
 * once scrolling is idle.
 */
package com.draravex.dvr.r1000.ui.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

public class SwipeRefreshPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainFragment mainFragment;
    public SwipeRefreshPageChangeListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
        boolean idle = state == ViewPager.SCROLL_STATE_IDLE;
        // swipeLayout is null after the view binding is unbound, so this check skips updates once
        // the views are released.
        SwipeRefreshLayout swipeRefreshLayout = mainFragment.swipeLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(idle);
        }
    }
}
