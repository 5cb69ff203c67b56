/*
 * Defines a handler for each action of a DvrListItem's popup menu. A default method maps the
 * clicked menu item's id to one of the seven handlers.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.MenuItem;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrListItem;

public interface OnPopupMenuClickListener {
    void onCancelDownloadClick(DvrListItem dvrListItem);

    void onContinueDownloadClick(DvrListItem dvrListItem);

    void onDeleteClick(DvrListItem dvrListItem);

    void onPauseDownloadClick(DvrListItem dvrListItem);

    void onRotateClick();

    void onSaveClick(DvrListItem dvrListItem);

    void onShareClick(DvrListItem dvrListItem);

    /**
     * Dispatches a popup menu item (R.menu.popup_menu) to its handler. Other items do nothing.
     */
    default void onPopupMenuClick(MenuItem menuItem, DvrListItem dvrListItem) {
        // Each matching id calls exactly one handler, and an id outside this chain falls through
        // without effect.
        int id = menuItem.getItemId();
        if (id == R.id.menu_save) {
            onSaveClick(dvrListItem);
        } else if (id == R.id.menu_pause) {
            onPauseDownloadClick(dvrListItem);
        } else if (id == R.id.menu_resume) {
            onContinueDownloadClick(dvrListItem);
        } else if (id == R.id.menu_cancel) {
            onCancelDownloadClick(dvrListItem);
        } else if (id == R.id.menu_delete) {
            onDeleteClick(dvrListItem);
        } else if (id == R.id.menu_share) {
            onShareClick(dvrListItem);
        } else if (id == R.id.menu_rotate) {
            // Only this branch drops dvrListItem, because onRotateClick takes no argument.
            onRotateClick();
        }
    }
}
