/*
 * Forwards a tap on a photo row to the holder's onItemClick, passing the adapter position read at
 * the moment of the tap.
 */
package com.draravex.dvr.r1000.ui.viewholders;

import android.view.View;

public final class PhotoViewHolderRootClickListener implements View.OnClickListener {
    private final PhotoViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        viewHolder.onItemClick.accept(viewHolder.getAdapterPosition());
    }

    public PhotoViewHolderRootClickListener(PhotoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
