/*
 * Handles a swipe-to-refresh by reloading all fragments only when the application reports that no
 * loading is active.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draravex.dvr.r1000.MainApplication

class MainFragmentRefreshListener(private val fragment: MainFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        MainApplication.getIsActiveLoading(object: MainApplication.LoadingStatusCallback {
            override fun isLoading(loading: Boolean) {
                // While loading is active, the refresh is dropped and is not retried later.
                if (!loading)
                    fragment.updateAllFragments()
            }
        })
    }
}
