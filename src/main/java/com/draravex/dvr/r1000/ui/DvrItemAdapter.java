/*
 * Turns a flat list of DvrListItem into date-grouped rows for BaseListAdapter and holds the owner
 * fragment and the listeners that its row click handlers and popup menu use. setData sorts the
 * input, keeps a copy as events, and groups the items by getDate into an insertion-ordered map.
 * Within that map both the dates and the items of each date run in reverse of the sorted order.
 * The map goes to CanvasUtils.getListFromMapNew to build itemList, after which the whole list is
 * refreshed and any popup menu left open from the previous data is dismissed.
 */
package com.draravex.dvr.r1000.ui;

import android.os.Handler;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.OnPopupMenuClickListener;
import com.draravex.dvr.r1000.ui.fragments.UpdateFragmentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DvrItemAdapter extends BaseListAdapter{

    public Fragment owner;
    public UpdateFragmentListener updateListener;
    public OnPopupMenuClickListener menuClickListener;
    /**
     * Last menu shown by ShowMenuTask, kept so setData can dismiss it once the rows change
     * underneath it.
     */
    public PopupMenu popupMenu;
    public Handler handler;

    public DvrItemAdapter(Fragment owner, UpdateFragmentListener updateListener, OnPopupMenuClickListener menuClickListener) {
        this.owner = owner;
        this.updateListener = updateListener;
        this.menuClickListener = menuClickListener;
        handler = new Handler();
    }

    public void setData(List<DvrListItem> data) {
        // Sorts the caller's list in place, using the natural ordering of DvrListItem.
        Collections.sort(data);
        if (itemList != null) {
            itemList.clear();
        }
        // events keeps every item in sorted order, without grouping.
        events = new ArrayList<>(data);

        //做时间分组
        if (events.size() != 0) {
            Map<String, List<DvrListItem>> map = new LinkedHashMap<>();
            // The LinkedHashSet keeps each date once, in the order it first appears among the
            // sorted items.
            Set<String> set = new LinkedHashSet<>();
            for (DvrListItem dvrListItem : events) {
                set.add(dvrListItem.getDate());
            }
            ArrayList<String> dates = new ArrayList<>(set);
            ArrayList<String> reversedDates = new ArrayList<>();
            int index = 0;
            for (int i = dates.size() - 1; i >= 0 ; i-- ) {
                // index rises while i falls, so each date is appended and the list ends reversed:
                // dates [a, b, c] become [c, b, a].
                reversedDates.add(index, dates.get(i));
                index++;
            }
            for (String date : reversedDates) {
                ArrayList<DvrListItem> itemsList = new ArrayList<>();
                // Scans all events for each date, so each group keeps the sorted order before it
                // is reversed below.
                for (DvrListItem dvrListItem : events) {
                    if (dvrListItem.getDate().equals(date))
                        itemsList.add(dvrListItem);
                }
                ArrayList<DvrListItem> reversedItems = new ArrayList<>();
                int index2 = 0;
                // The same reversal for the items of one date: [x, y, z] becomes [z, y, x].
                for (int i = itemsList.size() - 1; i >= 0 ; i-- ) {
                    reversedItems.add(index2, itemsList.get(i));
                    index2++;
                }
                map.put(date, reversedItems);
            }
            itemList = CanvasUtils.getListFromMapNew(map);
        } else {
            // Empty input still replaces itemList, built from an empty map.
            itemList = CanvasUtils.getListFromMapNew(new LinkedHashMap<>());
        }
        notifyDataSetChanged();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }
}
