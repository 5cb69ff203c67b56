/*
 * Completion action for the DVR delete stream. Once every path has been handled, it tells the
 * callback which item was removed by passing the item's ID and file type to onFileDeleteFromDVR.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

import io.reactivex.functions.Action;

public final class FileDeleteCompleteAction implements Action {
    public final FileChangeCallback callback;
    public final DvrListItem item;

    public FileDeleteCompleteAction(FileChangeCallback callback, DvrListItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        this.callback.onFileDeleteFromDVR(this.item.getID(), this.item.getFileType());
    }
}
