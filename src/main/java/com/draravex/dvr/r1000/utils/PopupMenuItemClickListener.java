/*
 * Popup menu listener that passes the chosen menu item, together with the list item the menu was
 * opened for, to the listener.
 */
package com.draravex.dvr.r1000.utils;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.OnPopupMenuClickListener;

public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final OnPopupMenuClickListener listener;
    public final DvrListItem item;

    public PopupMenuItemClickListener(OnPopupMenuClickListener listener, DvrListItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.listener.onPopupMenuClick(menuItem, this.item);
        // Returns true for every menu item, which tells the popup menu that the click was handled.
        return true;
    }
}
