/*
 * Finishes one page load of events by hiding the event page's paginating progress and handing the
 * page a copy of the fragment's eventList. When stopPagination is true, it also marks pagination
 * as ended on MainApplication and publishes a second copy to onEventDataRefresh.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

import io.reactivex.functions.Action

import java.util.ArrayList

class PaginationCompleteAction(private val fragment: MainFragment, private val stopPagination: Boolean) : Action {
    override fun run() {
        fragment.eventPageFragment.hidePaginatingProgress()
        // Each receiver gets its own ArrayList copy, so later changes to eventList do not show
        // through these lists.
        fragment.setFragmentData(fragment.eventPageFragment, ArrayList(fragment.eventList))
        if (stopPagination) {
            MainApplication.instance.setPaginatingEnd()
            MainApplication.instance.onEventDataRefresh.setValue(ArrayList(fragment.eventList))
        }
    }
}
