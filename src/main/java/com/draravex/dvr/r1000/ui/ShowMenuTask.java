/*
 * Runnable that shows the popup menu for one adapter row, anchored at a given view. The row is
 * looked up when run executes, not when the task is built.
 */
package com.draravex.dvr.r1000.ui;

import android.view.View;

import androidx.transition.CanvasUtils;

public final class ShowMenuTask implements Runnable {

    private final DvrItemAdapter adapter;
    private final View view;
    private final int position;


    public ShowMenuTask(DvrItemAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        // Storing the returned menu in adapter.popupMenu lets setData dismiss it when the data
        // changes.
        adapter.popupMenu = CanvasUtils.showMenu(view, adapter.itemList.get(position), adapter.menuClickListener, false);
    }
}
