/*
 * Dialog answer for MainFragment that, on confirm, records an application state in the activity's
 * shared view model and then opens the system Wi-Fi settings screen.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Intent;

import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel;

/**
 * Same as WifiSettingsStateCallback, but it always stores state 1. Both answers close the open dialogs
 * first.
 */
public class GoToSettingsCallback implements DialogUtils.DialogCallback {
    public final MainFragment mainFragment;
    public GoToSettingsCallback(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPositive() {
        mainFragment.dismissDialogs();
        // Written before startActivity, so the state is already set when the settings screen comes
        // up.
        ApplicationStateViewModel.of(mainFragment.requireActivity()).applicationState = 1;
        mainFragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    public void onNegative() {
        mainFragment.dismissDialogs();
    }
}
