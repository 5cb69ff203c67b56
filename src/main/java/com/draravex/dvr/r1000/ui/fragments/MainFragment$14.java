package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.DialogUtils$DialogCallback;

/**
 * Only the negative answer acts, ending the session via connectionLost. The positive answer does
 * nothing.
 */
public class MainFragment$14 implements DialogUtils$DialogCallback {
    public final MainFragment mainFragment;

    public MainFragment$14(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPositive() {
    }

    public void onNegative() {
        MainFragment mainFragment = this.mainFragment;
        int i = MainFragment.$r8$clinit;
        mainFragment.connectionLost();
    }
}
