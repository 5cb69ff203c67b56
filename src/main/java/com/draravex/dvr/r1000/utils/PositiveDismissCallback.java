/*
 * Dialog button handler that reports a positive answer and then dismisses the dialog.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PositiveDismissCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogCallback callback;

    public PositiveDismissCallback(DialogUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // If onPositive throws, the dismiss is skipped; UpdateAvailablePositiveCallback, by
        // contrast, dismisses first.
        this.callback.onPositive();
        materialDialog.dismiss();
    }
}
