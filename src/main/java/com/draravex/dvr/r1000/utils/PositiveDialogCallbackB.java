package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Forwards the click to onPositive with no dismiss. It behaves like PositiveDialogCallback.
 */
public final class PositiveDialogCallbackB implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public PositiveDialogCallbackB(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.callback.onPositive();
    }
}
