package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Forwards the click to onPositive and does not dismiss the dialog, so closing it is up to the
 * callback.
 */
public final class OkDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public OkDialogCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.callback.onPositive();
    }
}
