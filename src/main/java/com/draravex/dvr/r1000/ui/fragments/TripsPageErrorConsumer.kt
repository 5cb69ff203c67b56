/*
 * On a failed trips page request, logs the error and sets allRearTripListShowing. It then hides
 * the trips page's progress and sends the page a copy of the current tripList, so the page shows
 * what was already loaded.
 */
package com.draravex.dvr.r1000.ui.fragments

import io.reactivex.functions.Consumer

import java.util.ArrayList

class TripsPageErrorConsumer(private val fragment: MainFragment) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        fragment.allRearTripListShowing = true
        fragment.tripsPageFragment.hidePaginatingProgress()
        fragment.setFragmentData(fragment.tripsPageFragment, ArrayList(fragment.tripList))
    }

}
