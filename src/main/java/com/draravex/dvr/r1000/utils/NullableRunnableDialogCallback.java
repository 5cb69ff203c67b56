/*
 * Dialog button handler that runs an optional task and then dismisses the dialog.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class NullableRunnableDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Runnable runnable;

    public NullableRunnableDialogCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // A null task is allowed and simply skipped, so the same handler can serve a plain dismiss
        // button.
        if (runnable != null) {
            runnable.run();
        }
        materialDialog.dismiss();
    }
}
