package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.ui.navigation_drawer.NavigationDrawer;

/**
 * Drawer item-selection listener that keeps only a reference to the fragment.
 */
public class MainFragment$8 implements NavigationDrawer.onNavigationDrawerItemSelect {
    public final MainFragment mainFragment;
    public MainFragment$8(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }
}
