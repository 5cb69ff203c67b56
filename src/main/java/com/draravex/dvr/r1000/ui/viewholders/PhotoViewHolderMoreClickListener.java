package com.draravex.dvr.r1000.ui.viewholders;

import android.view.View;

import com.draravex.dvr.r1000.ui.DvrItemAdapter;
import com.draravex.dvr.r1000.ui._$$Lambda$DvrItemAdapter$THaqQecQdIR3ls4ecuVJXG9G7U4;

/**
 * Handles the row's more button.
 */
public final class PhotoViewHolderMoreClickListener implements View.OnClickListener {
    private final PhotoViewHolder viewHolder;

    public PhotoViewHolderMoreClickListener(PhotoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at tap time, and the delayed action gets this index rather than a
        // later one.
        int adapterPosition = viewHolder.getAdapterPosition();
        // f$0 must hold a DvrItemAdapter. Any other value throws ClassCastException here.
        DvrItemAdapter adapter = (DvrItemAdapter) viewHolder.onPopupMenuClick.f$0;
        // Run the adapter's popup action for this item after a short delay
        adapter.handler.postDelayed(new _$$Lambda$DvrItemAdapter$THaqQecQdIR3ls4ecuVJXG9G7U4(adapter, view,
                adapterPosition), 150L);
    }
}
