package com.draravex.dvr.r1000.ui.navigation_drawer;

import android.view.View;
import android.widget.AdapterView;

import com.draravex.dvr.r1000.ui.fragments.MainFragment;
import com.draravex.dvr.r1000.ui.fragments._$$Lambda$MainFragment$wXN6STRQncFOvSI4KPsj6faBJXg;

public class LocalStorageItemSelectListener implements AdapterView.OnItemSelectedListener {
    private final NavigationDrawer drawer;

    public LocalStorageItemSelectListener(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The flag lives on the drawer and starts true, so only the first selection is ignored,
        // which is the spinner's own starting call.
        if (drawer.onLocalInitSelection) {
            drawer.onLocalInitSelection = false;
        } else {
            String selectedStorage = (String) parent.getItemAtPosition(position);
            // localSelectListener must be this lambda type, or the cast throws ClassCastException.
            MainFragment fragment = ((_$$Lambda$MainFragment$wXN6STRQncFOvSI4KPsj6faBJXg) drawer.localSelectListener).f$0;
            fragment.loadDataFromSD(selectedStorage);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
