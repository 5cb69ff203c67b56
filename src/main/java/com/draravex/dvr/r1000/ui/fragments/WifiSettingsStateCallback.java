/*
 * Both answers close MainFragment's dialogs; only confirm also records the state and leaves for
 * the Wi-Fi settings screen.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Intent;

import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel;

/**
 * Dialog answer that, on confirm, stores state in ApplicationStateViewModel and opens the
 * system Wi-Fi settings.
 */
public class WifiSettingsStateCallback implements DialogUtils.DialogCallback {
    public final MainFragment mainFragment;
    public final int state;

    public WifiSettingsStateCallback(MainFragment mainFragment, int state) {
        this.mainFragment = mainFragment;
        this.state = state;
    }

    public void onPositive() {
        mainFragment.dismissDialogs();
        // The state is stored before the settings activity starts, so it is already set when the
        // user returns. DisconnectForSettingsCallback passes 5.
        ApplicationStateViewModel.of(mainFragment.requireActivity()).applicationState = this.state;
        mainFragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    public void onNegative() {
        mainFragment.dismissDialogs();
    }
}
