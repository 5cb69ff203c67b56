/*
 * Callback for the firmware warning dialog. Declining closes the fragment's tracked dialogs.
 * Accepting starts the update through the view model passed in at construction, rather than
 * looking it up from the activity.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel;

public class FirmwareWarningCallback implements DialogUtils.DialogCallback {

    public final FirmwareUpdateFragment outerFragment;
    public final FirmwareUpdateViewModel model;

    public FirmwareWarningCallback(FirmwareUpdateFragment outerFragment, FirmwareUpdateViewModel model) {
        this.outerFragment = outerFragment;
        this.model = model;
    }

    @Override
    public void onNegative() {
        outerFragment.dismissDialogs();
    }

    @Override
    public void onPositive() {
        model.startFirmwareUpdate();
    }
}
