/*
 * Requests more trips from both the trip and rear-trip offsets whenever no trip refresh is
 * running. No completeness flag is checked here.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

class TripLoadMoreListener(private val adapter: MainFragment.MainFragmentPagerAdapter) : OnLoadMoreListener {
    override fun onLoadMore() {
        if (!MainApplication.isRefreshTripList) {
            adapter.fragment.loadTripRange(adapter.fragment.currentTripPosition,
                    adapter.fragment.currentRearTripPosition, false)
        }
    }
}
