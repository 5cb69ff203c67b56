/*
 * Binds the three annotated view fields of a ListPageFragment to views found by id under a source
 * view, and clears them on unbind.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;

public class ListPageFragment_ViewBinding implements Unbinder {

    public ListPageFragment target;

    @UiThread
    public ListPageFragment_ViewBinding(ListPageFragment target, View source) {
        this.target = target;

        // findRequiredView throws when an id is missing from the layout, so a layout lacking any
        // of these views fails construction.
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'recyclerView'"), R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.paginatingProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.paginating_progress, "field 'paginatingProgressBar'"), R.id.paginating_progress, "field 'paginatingProgressBar'", ProgressBar.class);
        target.emptyTitle = Utils.findRequiredView(source, R.id.empty_title, "field 'emptyTitle'");
    }

    @Override
    public void unbind() {
        ListPageFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.paginatingProgressBar = null;
        target.emptyTitle = null;
    }
}
