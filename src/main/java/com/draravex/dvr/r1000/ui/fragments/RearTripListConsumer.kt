/*
 * Adds one response page of rear trip files to the fragment's tripList. A null list counts as an
 * empty page, and a page with an amount below 30 marks all rear trips as shown.
 * currentRearTripPosition grows by the page's amount. The page is converted by Utils.getTripList
 * with 2 and then merged into the existing trips by Utils.checkTripList together with the DVR's IP
 * from Settings.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.utils.Utils

import io.reactivex.functions.Consumer

class RearTripListConsumer(private val fragment: MainFragment) : Consumer<Files> {
    override fun accept(rearData: Files) {
        val rearList: List<DvrFile?>
        val rearItemsLength: Int
        if (rearData.list == null) {
            rearList = ArrayList()
            rearItemsLength = 0
        } else {
            rearList = rearData.list!!
            // The amount field, not the list size, drives the counters. For example, amount 30 at
            // position 60 moves the position to 90 and leaves the all-shown flag unchanged.
            rearItemsLength = rearData.amount.toInt()
        }
        if (rearItemsLength < 30) {
            fragment.allRearTripListShowing = true
        }
        fragment.currentRearTripPosition += rearItemsLength
        val newTripFilesRearList = Utils.getTripList(fragment.context, rearList, 2,
                false, fragment.allRearTripListShowing)
        val tripList = fragment.tripList
        Utils.checkTripList(tripList, newTripFilesRearList, Settings.getDvrIp(fragment.context))
        // Reassigned as a new ArrayList, so the fragment holds a fresh copy of the merged list.
        fragment.tripList = ArrayList(tripList)
    }
}
