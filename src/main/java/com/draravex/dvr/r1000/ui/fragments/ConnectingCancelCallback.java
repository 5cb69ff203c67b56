/*
 * Dialog callback whose negative answer calls connectionLost on the given MainFragment; the
 * positive answer does nothing.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.DialogUtils;

public class ConnectingCancelCallback implements DialogUtils.DialogCallback {
    public final MainFragment mainFragment;

    public ConnectingCancelCallback(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPositive() {
    }

    public void onNegative() {
        mainFragment.connectionLost();
    }
}
