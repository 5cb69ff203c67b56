/*
 * Dialog button handler that only calls the callback's onPositive. Unlike PositiveDismissCallback,
 * it does not dismiss the dialog itself.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PositiveDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public PositiveDialogCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.callback.onPositive();
    }
}
