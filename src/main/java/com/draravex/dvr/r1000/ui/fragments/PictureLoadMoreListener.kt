/*
 * Requests the next photo page from the current picture offset, unless all pictures are listed or
 * a trip refresh is running.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

class PictureLoadMoreListener(private val adapter: MainFragment.MainFragmentPagerAdapter) : OnLoadMoreListener {
    override fun onLoadMore() {
        val fragment = adapter.fragment
        if (!fragment.allPictureListShowing && !MainApplication.isRefreshTripList) {
            fragment.loadPhotoRange(adapter.fragment.currentPicturePosition, false)
        }
    }
}
