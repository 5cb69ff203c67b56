/*
 * Dialog button handler that only forwards the click to the callback's onNegative; it does not
 * dismiss the dialog itself.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogNegativeCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public DialogNegativeCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.callback.onNegative();
    }
}
