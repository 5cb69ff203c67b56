/*
 * Dialog button handler that runs its task and then dismisses the dialog.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class RunAndDismissCallback implements MaterialDialog.SingleButtonCallback {
    public final Runnable runnable;

    public RunAndDismissCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // The task must not be null, since there is no check here as in
        // NullableRunnableDialogCallback; if the task throws, the dismiss is skipped.
        this.runnable.run();
        materialDialog.dismiss();
    }
}
