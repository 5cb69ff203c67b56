/*
 * Background task, queued by DeleteFileDialogCallback, that removes an item from local storage
 * through FilesUtils.removeFromSD.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

public final class RemoveFromSdRunnable implements Runnable {
    public final DvrListItem item;
    public final FileChangeCallback callback;

    public RemoveFromSdRunnable(DvrListItem item, FileChangeCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DvrListItem dvrListItem = this.item;
        FileChangeCallback fileChangeCallback = this.callback;
        try {
            FilesUtils.removeFromSD(dvrListItem, fileChangeCallback);
        } catch (InterruptedException e) {
            // An interrupt is only printed, and the task then ends.
            e.printStackTrace();
        }
    }
}
