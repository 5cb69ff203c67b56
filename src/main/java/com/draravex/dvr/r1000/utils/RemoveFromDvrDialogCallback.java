/*
 * Dialog button handler that moves from one dialog to the next. It opens the remove-from-DVR
 * dialog for the same item and callback, then dismisses the dialog that was clicked.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

public final class RemoveFromDvrDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final DvrListItem item;
    public final FileChangeCallback callback;

    public RemoveFromDvrDialogCallback(Context context, DvrListItem item, FileChangeCallback callback) {
        this.context = context;
        this.item = item;
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        DvrListItem dvrListItem = this.item;
        // The new dialog is shown before the old one is dismissed, both in the same click call.
        CanvasUtils.showRemoveFromDVRDialog(context, dvrListItem, this.callback);
        materialDialog.dismiss();
    }
}
