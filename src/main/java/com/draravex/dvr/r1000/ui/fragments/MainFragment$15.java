package com.draravex.dvr.r1000.ui.fragments;

import android.content.Intent;

import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel;

/**
 * Dialog answer that, on confirm, stores val$state in ApplicationStateViewModel and opens the
 * system Wi-Fi settings.
 */
public class MainFragment$15 implements DialogUtils.DialogCallback {
    public final MainFragment mainFragment;
    public final int val$state;

    public MainFragment$15(MainFragment mainFragment, int i) {
        this.mainFragment = mainFragment;
        this.val$state = i;
    }

    public void onPositive() {
        final MainFragment mainFragment = this.mainFragment;
        mainFragment.dismissDialogs();
        // The state is written before startActivity, so it is already set when the settings screen
        // comes up.
        ApplicationStateViewModel.of(mainFragment.requireActivity()).applicationState = this.val$state;
        mainFragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    public void onNegative() {
        MainFragment mainFragment = this.mainFragment;
        mainFragment.dismissDialogs();
    }
}
