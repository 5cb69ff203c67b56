/*
 * Dialog button handler that deletes one list item from local storage rather than from the DVR. It
 * reports the start to the callback with the item's file type and queues a RemoveFromSdRunnable on
 * FilesUtils.removeExecutor, which does the removal off the click thread.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

public final class DeleteFileDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final DvrListItem item;
    public final FileChangeCallback callback;

    public DeleteFileDialogCallback(DvrListItem item, FileChangeCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        DvrListItem dvrListItem = this.item;
        FileChangeCallback fileChangeCallback = this.callback;
        fileChangeCallback.onStartDelete(dvrListItem.getFileType());
        // This uses the FilesUtils executor, not the Utils one used for DVR deletes.
        FilesUtils.removeExecutor.execute(new RemoveFromSdRunnable(dvrListItem, fileChangeCallback));
    }
}
