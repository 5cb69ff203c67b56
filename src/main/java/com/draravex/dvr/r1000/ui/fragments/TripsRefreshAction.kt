/*
 * Hides the trips paging spinner, gives the trips page a copy of the trip list and recalculates
 * trip info. On refresh it also ends paging and publishes a copy app-wide.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication
import io.reactivex.functions.Action

class TripsRefreshAction(private val fragment: MainFragment, private val refresh: Boolean) : Action {
    override fun run() {
        fragment.tripsPageFragment.hidePaginatingProgress()
        fragment.setFragmentData(fragment.tripsPageFragment, ArrayList(fragment .tripList))
        fragment.calculateTripInfo()
        if (refresh) {
            MainApplication.instance.setPaginatingEnd()
            MainApplication.instance.onTripDataRefresh.setValue(ArrayList(fragment.tripList))
        }
    }
}
