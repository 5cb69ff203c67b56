package com.draravex.dvr.r1000.utils;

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
        Utils.OnCheckedCallback onCheckedCallback = this.callback;
        DvrListItem dvrListItem = (DvrListItem) obj;
        // The callback must be MainFragmentCheckedCallback, whose fragment holds one list page per type.
        MainFragmentCheckedCallback checkedCallback = (MainFragmentCheckedCallback) onCheckedCallback;
        // Type 3 goes to trips, 4 to events, 5 to parking, and every other type to pictures.
        if (dvrListItem.getFileType() == 3) {
            ListPageFragment listPageFragment = checkedCallback.fragment.tripsPageFragment;
            // The row update is posted to the RecyclerView, so it runs on the UI thread whichever
            // thread emitted the item.
            listPageFragment.recyclerView.post(new UpdateEventItemRunnable(listPageFragment, dvrListItem));
        } else if (dvrListItem.getFileType() == 4) {
            ListPageFragment listPageFragment2 = checkedCallback.fragment.eventPageFragment;
            listPageFragment2.recyclerView.post(new UpdateEventItemRunnable(listPageFragment2, dvrListItem));
        } else if (dvrListItem.getFileType() == 5) {
            ListPageFragment listPageFragment3 = checkedCallback.fragment.parkingPageFragment;
            listPageFragment3.recyclerView.post(new UpdateEventItemRunnable(listPageFragment3, dvrListItem));
        } else {
            ListPageFragment listPageFragment4 = checkedCallback.fragment.picturePageFragment;
            listPageFragment4.recyclerView.post(new UpdateEventItemRunnable(listPageFragment4, dvrListItem));
        }
    }
}
