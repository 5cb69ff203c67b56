/*
 * Dialog button handler that shows a progress dialog with the given message, closes the clicked
 * dialog, and then reports a positive answer.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ProgressPositiveCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final String message;
    public final DialogUtils.DialogCallback callback;

    public ProgressPositiveCallback(Context context, String message, DialogUtils.DialogCallback callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // The progress dialog closes itself after 5100 ms, whatever the callback does.
        CanvasUtils.delayedCloseDialog(CanvasUtils.showProgressDialog(this.context, this.message), 5100);
        materialDialog.dismiss();
        // The callback runs last, after the progress dialog is up and the clicked dialog is
        // dismissed.
        this.callback.onPositive();
    }
}
