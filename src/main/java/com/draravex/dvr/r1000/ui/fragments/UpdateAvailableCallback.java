/*
 * Callback for the update-available dialog. Both buttons reconnect to the last DVR network;
 * positive first sets the fragment's readyForUpdate flag, so the flag is already true when the
 * reconnect begins.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.DialogUtils;

public class UpdateAvailableCallback implements DialogUtils.DialogCallback {

    public final FirmwareUpdateFragment outerFragment;

    public UpdateAvailableCallback(FirmwareUpdateFragment outerFragment) {
        this.outerFragment = outerFragment;
    }


    @Override
    public void onNegative() {
        outerFragment.connectToLastDvrNetwork();
    }

    @Override
    public void onPositive() {
        outerFragment.readyForUpdate = true;
        outerFragment.connectToLastDvrNetwork();
    }
}
