/*
 * Replaces the adapter entry whose id matches mItem and redraws only that row.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrListItem

internal class UpdateEventItemRunnable(private val mFragment: ListPageFragment, private val mItem: DvrListItem) : Runnable {
    override fun run() {
        val adapter = mFragment.adapter
        val itemList = adapter.itemList
        if (itemList != null) {
            // index counts positions because the loop walks items rather than indices. For
            // example, a match at the third item writes to position 2.
            var index = 0
            for (item in itemList) {
                // Only item types 1 and 2 are replaced in place
                if (item.itemType == DvrListItem.TYPE_EVENT || item.itemType == DvrListItem.TYPE_PHOTO) {
                    if (item.id == mItem.id) {
                        adapter.itemList[index] = mItem
                        adapter.notifyItemChanged(index)
                        // Stops after the first match, so any later entries with the same id keep
                        // their old item.
                        break
                    }
                }
                index++
            }
        }
    }
}
