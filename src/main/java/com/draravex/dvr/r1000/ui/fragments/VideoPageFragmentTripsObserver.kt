/*
 * Observer that replaces the fragment's trip list with a newly delivered one and sorts it; an
 * empty delivery leaves everything unchanged.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer

import com.draravex.dvr.r1000.model.DvrListItem

import java.util.ArrayList
import java.util.Collections

class VideoPageFragmentTripsObserver(private val fragment:VideoPageFragment) : Observer<Any> {
    override fun onChanged(dvrListItems:Any) {
        @Suppress("UNCHECKED_CAST")
        val list = dvrListItems as ArrayList<DvrListItem>
        if (!list.isEmpty()) {
            // Position becomes the number of added items, so 10 trips grown to 15 gives position
            // 5.
            fragment.currentTripPosition = list.size - fragment.tripList.size
            fragment.tripList.clear()
            fragment.tripList = list
            // Sorted by DvrListItem's natural ordering.
            Collections.sort(fragment.tripList)
        }
    }
}
