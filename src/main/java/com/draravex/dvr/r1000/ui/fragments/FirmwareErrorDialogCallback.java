package com.draravex.dvr.r1000.ui.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

/**
 * OK of the firmware error dialog: closes the screen's dialogs and, when the check had left the
 * DVR network, connects back to the last DVR.
 */
public final class FirmwareErrorDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final FirmwareUpdateFragment fragment;

    public FirmwareErrorDialogCallback(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            fragment.dismissDialogs();
        } else {
            fragment.connectToLastDvrNetwork();
        }
    }
}
