package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class NegativeDialogCallbackB implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public NegativeDialogCallbackB(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Calls onNegative before dismissing. An exception from onNegative leaves the dialog
        // showing.
        this.callback.onNegative();
        materialDialog.dismiss();
    }
}
