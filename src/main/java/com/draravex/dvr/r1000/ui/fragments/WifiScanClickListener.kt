/*
 * Starts a DVR network scan on click. If Wi-Fi was off, it first switches it on and fills the
 * network list from the current scan results.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

class WifiScanClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        with(WifiStateViewModel.of(fragment.requireActivity())) {
            if (!wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = true
                dvrNetworksList.value = extractDvrNetwork(wifiManager.scanResults)
            }
            scanDvrNetworks()
        }
    }
}
