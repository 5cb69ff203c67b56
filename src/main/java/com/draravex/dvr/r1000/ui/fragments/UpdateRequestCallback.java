/*
 * Callback for the update-request dialog that makes the update a two-step confirmation. Positive
 * opens a warning dialog, stored in firmwareWarningDialog so dismissDialogs can close it. Only
 * that dialog's positive button starts the firmware update.
 */
package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel;

public class UpdateRequestCallback implements DialogUtils.DialogCallback {

    public final FirmwareUpdateFragment outerFragment;

    public UpdateRequestCallback(FirmwareUpdateFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onNegative() {
        outerFragment.dismissDialogs();
        // The in-progress flag is cleared after the dialogs close, the same pair of steps the
        // fragment takes in onPause.
        FirmwareUpdateViewModel.of(outerFragment.requireActivity()).isFirmwareCheckInProgress = false;
    }

    @Override
    public void onPositive() {
        outerFragment.firmwareWarningDialog = CanvasUtils.showStandardActionCallbackDialog(outerFragment.requireContext(),
                outerFragment.requireContext().getString(R.string.dalog_title_update),
                outerFragment.requireContext().getString(R.string.dialog_update_warning), new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegative() {
                        outerFragment.dismissDialogs();
                        // Declining the warning ends the check exactly like declining the request,
                        // closing tracked dialogs and clearing the flag.
                        FirmwareUpdateViewModel.of(outerFragment.requireActivity()).isFirmwareCheckInProgress = false;
                    }

                    @Override
                    public void onPositive() {
                        // The view model is fetched from the activity when the button is pressed,
                        // not captured when the warning opened.
                        FirmwareUpdateViewModel.of(outerFragment.requireActivity()).startFirmwareUpdate();
                    }
                });
    }
}
