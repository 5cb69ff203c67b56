package com.draravex.dvr.r1000.ui.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.model.DvrListItem;

/**
 * Base for list rows. getFrom runs on every bind and must set every view state, since holders are
 * recycled.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void getFrom(DvrListItem item);
}
