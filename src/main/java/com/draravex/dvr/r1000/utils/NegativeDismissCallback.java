/*
 * Dialog button handler that reports a negative answer to the callback and then dismisses the
 * dialog.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class NegativeDismissCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public NegativeDismissCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // If onNegative throws, the dismiss is never reached and the dialog stays open.
        this.callback.onNegative();
        materialDialog.dismiss();
    }
}
