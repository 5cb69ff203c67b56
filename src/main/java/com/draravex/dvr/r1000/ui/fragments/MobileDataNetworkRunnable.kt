/*
 * Runnable that asks the activity-scoped WifiStateViewModel to switch to the mobile data network.
 * It reaches the activity through the outer fragment of the DvrNetworkCallback.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

/**
 * функция потока переключение на передачу данных
 */
internal class MobileDataNetworkRunnable(private val callback: DvrNetworkCallback) : Runnable {
    override fun run() {
        WifiStateViewModel.of(callback.outerFragment.requireActivity()).setMobileDataNetwork()
    }
}
