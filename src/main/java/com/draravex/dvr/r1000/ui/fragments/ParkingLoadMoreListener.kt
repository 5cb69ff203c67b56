/*
 * Requests the next parking page from the current offset, unless all parking files are listed or a
 * trip refresh is running.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

class ParkingLoadMoreListener(private val adapter: MainFragment.MainFragmentPagerAdapter) : OnLoadMoreListener {
    override fun onLoadMore() {
        if (!adapter.fragment.allParkingListShowing && !MainApplication.isRefreshTripList) {
            adapter.fragment.loadParkingRange(adapter.fragment.currentParkingPosition, false)
        }
    }
}
