package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Does the same as RunOnlyDialogCallback: runs the non-null runnable and leaves the dialog open.
 */
public final class RunOnlyDialogCallbackAlt implements MaterialDialog.SingleButtonCallback {
    public final Runnable runnable;

    public RunOnlyDialogCallbackAlt(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.runnable.run();
    }
}
