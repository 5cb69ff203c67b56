/*
 * Finishes a full refresh once download statuses arrive. It stores them in MainFragment, stops the
 * swipe spinner, clears the shared isRefreshTripList flag, pushes copies of the trip, event,
 * parking and photo lists into their pages, and then recalculates trip info.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel
import com.tonyodev.fetch2.Download
import java.util.ArrayList

internal class DownloadRefreshCallback(private val mFragment: MainFragment) : MainApplication.DownloadStatusCallback {
    override fun getDownloadList(downloadStatus: List<Download>) {
        mFragment.setDownloadStatus(downloadStatus)
        if (mFragment.swipeLayout != null) mFragment.swipeLayout.setRefreshing(false)
        MainApplication.isRefreshTripList = false

        // Each page gets its own new ArrayList, so adding to or removing from a page's list leaves
        // the fragment's list unchanged.
        mFragment.tripsPageFragment.setData(ArrayList(mFragment.tripList))
        mFragment.eventPageFragment.setData(ArrayList(mFragment.eventList))
        mFragment.parkingPageFragment.setData(ArrayList(mFragment.parkingList))
        mFragment.picturePageFragment.setData(ArrayList(mFragment.photoList))
        mFragment.calculateTripInfo()
        if (mFragment.filterDialog != null) mFragment.filterDialog.dismiss()
        // The stream button is re-enabled only while the Wi-Fi view model reports a connection.
        if (WifiStateViewModel.of(mFragment.requireActivity()).connectionState.isConnected) mFragment.navigationDrawer.enableStreamButton()
    }

}
