package com.draravex.dvr.r1000.ui.viewholders;

import android.view.View;

import com.draravex.dvr.r1000.ui.DvrItemAdapter;
import com.draravex.dvr.r1000.ui.ShowMenuTask;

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
        // The holder's adapter must be a DvrItemAdapter, or this cast throws ClassCastException.
        DvrItemAdapter adapter = (DvrItemAdapter) viewHolder.adapterHolder.adapter;
        // Run the adapter's popup action for this item after a short delay
        adapter.handler.postDelayed(new ShowMenuTask(adapter, view,
                adapterPosition), 150L);
    }
}
