/*
 * On a failed rear trip request, logs the error, treats rear trips as fully shown and empty, marks
 * the trip list ready, and calls setEventFragment, as TripListReadyAction does.
 */
package com.draravex.dvr.r1000.ui.fragments

import io.reactivex.functions.Consumer

class RearTripListErrorConsumer(private val fragment: MainFragment) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        fragment.allRearTripListShowing = true
        fragment.tripRearList = ArrayList()
        fragment.tripListReady = true
        fragment.setEventFragment()
    }

}
