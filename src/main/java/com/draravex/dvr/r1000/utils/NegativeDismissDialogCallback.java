package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class NegativeDismissDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public NegativeDismissDialogCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // onNegative runs first. If it throws, the dismiss is skipped and the dialog stays on
        // screen.
        this.callback.onNegative();
        materialDialog.dismiss();
    }
}
