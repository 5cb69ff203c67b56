package com.draravex.dvr.r1000.ui.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

public class MainFragment$9 implements ViewPager.OnPageChangeListener {
    public final MainFragment mainFragment;
    public MainFragment$9(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    public void onPageSelected(int i) {
    }

    /**
     * Pull-to-refresh is enabled only while the pager is idle (state 0), so a sideways swipe
     * cannot start a refresh. The null check covers a layout already unbound.
     */
    public void onPageScrollStateChanged(int i) {
        MainFragment mainFragment = this.mainFragment;
        boolean z = i == 0;
        SwipeRefreshLayout swipeRefreshLayout = mainFragment.swipeLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(z);
        }
    }
}
