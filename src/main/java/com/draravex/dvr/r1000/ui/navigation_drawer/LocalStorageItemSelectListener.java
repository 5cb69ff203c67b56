/*
 * Forwards user selections in the local-storage spinner to the drawer's localSelectListener. It
 * skips the first callback the spinner fires when it is set up, and that first call clears the
 * skip flag kept on NavigationDrawer.
 */
package com.draravex.dvr.r1000.ui.navigation_drawer;

import android.view.View;
import android.widget.AdapterView;

public class LocalStorageItemSelectListener implements AdapterView.OnItemSelectedListener {
    private final NavigationDrawer drawer;

    public LocalStorageItemSelectListener(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (drawer.onLocalInitSelection) {
            drawer.onLocalInitSelection = false;
        } else if (drawer.localSelectListener != null && view != null) {
            // The listener reads the folder name from the selected row's view.
            drawer.localSelectListener.onClick(view);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
