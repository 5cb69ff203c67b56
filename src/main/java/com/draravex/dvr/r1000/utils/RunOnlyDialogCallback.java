package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Runs the runnable on click without dismissing. The runnable must be non-null or the click
 * throws.
 */
public final class RunOnlyDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Runnable runnable;

    public RunOnlyDialogCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.runnable.run();
    }
}
