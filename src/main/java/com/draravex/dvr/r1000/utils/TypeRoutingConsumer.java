/*
 * Rx consumer that takes an updated list item and refreshes its row on the list page that matches
 * its file type. Normal files go to the trips page, events to the events page, parking files to
 * the parking page, and every other type to the pictures page. The update runs as an
 * UpdateEventItemRunnable posted to that page's RecyclerView.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.ListPageFragment;
import com.draravex.dvr.r1000.ui.fragments.UpdateEventItemRunnable;
import com.draravex.dvr.r1000.ui.fragments.MainFragmentCheckedCallback;

import io.reactivex.functions.Consumer;

public final class TypeRoutingConsumer implements Consumer {
    public final Utils.OnCheckedCallback callback;

    public TypeRoutingConsumer(Utils.OnCheckedCallback callback) {
        this.callback = callback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        DvrListItem dvrListItem = (DvrListItem) obj;
        // The callback must be MainFragmentCheckedCallback, whose fragment holds one list page per type.
        MainFragmentCheckedCallback checkedCallback = (MainFragmentCheckedCallback) this.callback;
        // Types are tested in this order; any value that matches none of the three named types,
        // including an unknown one, goes to the pictures page.
        if (dvrListItem.getFileType() == DvrFile.FILE_TYPE_NORMAL) {
            // The page fields are read as each item arrives, so they must already be set, or this
            // throws NullPointerException.
            ListPageFragment listPageFragment = checkedCallback.fragment.tripsPageFragment;
            // The row update is posted to the RecyclerView, so it runs on the UI thread whichever
            // thread emitted the item.
            listPageFragment.recyclerView.post(new UpdateEventItemRunnable(listPageFragment, dvrListItem));
        } else if (dvrListItem.getFileType() == DvrFile.FILE_TYPE_EVENT) {
            ListPageFragment listPageFragment = checkedCallback.fragment.eventPageFragment;
            listPageFragment.recyclerView.post(new UpdateEventItemRunnable(listPageFragment, dvrListItem));
        } else if (dvrListItem.getFileType() == DvrFile.FILE_TYPE_PARKING) {
            ListPageFragment listPageFragment = checkedCallback.fragment.parkingPageFragment;
            listPageFragment.recyclerView.post(new UpdateEventItemRunnable(listPageFragment, dvrListItem));
        } else {
            ListPageFragment listPageFragment = checkedCallback.fragment.picturePageFragment;
            listPageFragment.recyclerView.post(new UpdateEventItemRunnable(listPageFragment, dvrListItem));
        }
    }
}
