/*
 * Ends a single-page refresh when download statuses arrive. It stores the statuses, stops the
 * spinner, clears isRefreshTripList, enables streaming and gives mListFragment a copy of mData.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.model.DvrListItem
import com.tonyodev.fetch2.Download
import java.util.ArrayList

internal class ListRefreshCallback(private val mFragment: MainFragment, private val mListFragment: ListPageFragment, private val mData: ArrayList<DvrListItem>) : MainApplication.DownloadStatusCallback {
    override fun getDownloadList(downloadStatus: List<Download>) {
        mFragment.setDownloadStatus(downloadStatus)
        if (mFragment.swipeLayout != null) mFragment.swipeLayout.setRefreshing(false)
        MainApplication.isRefreshTripList = false
        // Unlike DownloadRefreshCallback, this enables the stream button without checking the
        // Wi-Fi state.
        mFragment.navigationDrawer.enableStreamButton()
        mListFragment.setData(ArrayList(mData))
    }

}
