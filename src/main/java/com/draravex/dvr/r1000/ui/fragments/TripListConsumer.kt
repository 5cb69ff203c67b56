/*
 * Replaces the fragment's tripList with one response page converted by Utils.getTripList with 1. A
 * null list counts as an empty page, and an amount below 30 marks all trips as shown.
 * currentTripPosition is set to the page's amount rather than increased by it.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Utils

import io.reactivex.functions.Consumer

class TripListConsumer(private val fragment: MainFragment) : Consumer<Files> {
    override fun accept(frontData: Files) {
        val currentList: List<DvrFile?>?
        val responseLength: Int
        if (frontData.list == null) {
            currentList = ArrayList()
            responseLength = 0
        } else {
            currentList = frontData.list
            responseLength = frontData.amount.toInt()
        }
        if (responseLength < 30) {
            fragment.allTripListShowing = true
        }
        // The value is set, not added: amount 30 gives position 30 whatever the position was
        // before, unlike the rear consumer, which adds.
        fragment.currentTripPosition = responseLength
        fragment.tripList = Utils.getTripList(fragment.context, currentList, 1, false, fragment.allTripListShowing)
    }
}
