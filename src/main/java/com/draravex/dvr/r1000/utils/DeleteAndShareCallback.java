/*
 * Dialog button handler that starts deleting one list item from the DVR. It reads the DVR address
 * from settings and tells the callback a delete has begun for the item's file type. It then hands
 * the network work to Utils.removeExecutor as a DeleteRequestRunnable, so the click returns at
 * once.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

public final class DeleteAndShareCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final DvrListItem item;
    public final FileChangeCallback callback;

    public DeleteAndShareCallback(Context context, DvrListItem item, FileChangeCallback callback) {
        this.context = context;
        this.item = item;
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        DvrListItem dvrListItem = this.item;
        FileChangeCallback fileChangeCallback = this.callback;
        // The address is read at click time, before the background task exists, and is passed to
        // the task as a fixed string.
        String dvrIp = Settings.getDvrIp(context);
        // The start is reported before the task is queued, so it always comes ahead of the
        // completion that the task later posts to the main thread.
        fileChangeCallback.onStartDelete(dvrListItem.getFileType());
        Utils.removeExecutor.execute(new DeleteRequestRunnable(dvrIp, dvrListItem, fileChangeCallback));
    }
}
