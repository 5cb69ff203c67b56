/*
 * Requests the next event page from the current offset, unless every event is already listed or a
 * trip list refresh is running.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

class EventLoadMoreListener(private val adapter: MainFragment.MainFragmentPagerAdapter) : OnLoadMoreListener {
    override fun onLoadMore() {
        if (!adapter.fragment.allEventListShowing && !MainApplication.isRefreshTripList) {
            adapter.fragment.loadEventRange(adapter.fragment.currentEventPosition, false)
        }
    }
}
