/*
 * Dialog button handler that dismisses the dialog first and then reports a positive answer.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class UpdateAvailablePositiveCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public UpdateAvailablePositiveCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Dismissing first means the dialog is gone even if onPositive throws, and the callback
        // can open another dialog without this one still showing.
        materialDialog.dismiss();
        this.callback.onPositive();
    }
}
