/*
 * Dialog button handler that only runs its task; the dialog is neither dismissed nor passed to the
 * task.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class RunnableDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Runnable runnable;

    public RunnableDialogCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // A null task throws NullPointerException here.
        this.runnable.run();
    }
}
