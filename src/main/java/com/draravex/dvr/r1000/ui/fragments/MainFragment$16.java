package com.draravex.dvr.r1000.ui.fragments;

import android.content.Intent;

import com.draravex.dvr.r1000.utils.DialogUtils$DialogCallback;
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel;

/**
 * Same as MainFragment$15, but it always stores state 1. Both answers close the open dialogs
 * first.
 */
public class MainFragment$16 implements DialogUtils$DialogCallback {
    public final MainFragment mainFragment;
    public MainFragment$16(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPositive() {
        final MainFragment mainFragment = this.mainFragment;
        int i = MainFragment.$r8$clinit;
        mainFragment.dismissDialogs();
        ApplicationStateViewModel.of(mainFragment.requireActivity()).applicationState = 1;
        mainFragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    public void onNegative() {
        MainFragment mainFragment = this.mainFragment;
        int i = MainFragment.$r8$clinit;
        mainFragment.dismissDialogs();
    }
}
