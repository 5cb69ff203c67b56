package com.draravex.dvr.r1000.ui.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.model.DvrListItem;

/**
 * Base for list rows. bind runs for each row shown and must set every view state, since holders are
 * recycled.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(DvrListItem item);
}
