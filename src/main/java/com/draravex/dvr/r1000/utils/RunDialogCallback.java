package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Runs the given runnable on click and does not dismiss. A null runnable throws here.
 */
public final class RunDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Runnable runnable;

    public RunDialogCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        this.runnable.run();
    }
}
