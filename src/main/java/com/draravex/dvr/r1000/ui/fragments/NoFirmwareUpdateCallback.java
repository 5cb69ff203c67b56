/*
 * Callback for the no-update dialog. Negative only closes the fragment's dialogs, while positive
 * reconnects to the last DVR network, which closes them too.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.DialogUtils;

public class NoFirmwareUpdateCallback implements DialogUtils.DialogCallback {

    public final FirmwareUpdateFragment outerFragment;

    public NoFirmwareUpdateCallback(FirmwareUpdateFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onNegative() {
        outerFragment.dismissDialogs();
    }

    @Override
    public void onPositive() {
        outerFragment.connectToLastDvrNetwork();
    }
}
