/*
 * Dialog button handler that opens the remove-from-SD dialog for its item and callback, then
 * dismisses the clicked dialog; it is the local-storage counterpart of
 * RemoveFromDvrDialogCallback.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

public final class RemoveFromSdDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final DvrListItem item;
    public final FileChangeCallback callback;

    public RemoveFromSdDialogCallback(Context context, DvrListItem item, FileChangeCallback callback) {
        this.context = context;
        this.item = item;
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // The item and callback are passed on unchanged, so the next dialog acts on the same list
        // entry.
        CanvasUtils.showRemoveFromSDDialog(this.context, this.item, this.callback);
        materialDialog.dismiss();
    }
}
