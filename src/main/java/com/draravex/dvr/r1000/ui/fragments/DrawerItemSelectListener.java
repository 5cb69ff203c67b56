/*
 * Keeps the MainFragment as the drawer's item-select listener; its body declares only that field
 * and the constructor.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.ui.navigation_drawer.NavigationDrawer;

public class DrawerItemSelectListener implements NavigationDrawer.onNavigationDrawerItemSelect {
    public final MainFragment fragment;
    public DrawerItemSelectListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }
}
