/*
 * Enables or disables the drawer's stream button on each loading callback.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

internal class LoadingStatusListener(private val mFragment: MainFragment) : MainApplication.LoadingStatusCallback {
    override fun isLoading(isLoading: Boolean) {
        // The button is enabled only if loading has stopped, no trip-list refresh is pending and
        // Wi-Fi is connected. For example, isLoading=false during a refresh still disables it.
        if (!isLoading && !MainApplication.isRefreshTripList && WifiStateViewModel.of(mFragment.requireActivity()).connectionState.isConnected) {
            mFragment.navigationDrawer.enableStreamButton()
        } else {
            mFragment.navigationDrawer.disableStreamButton()
        }
    }

}
