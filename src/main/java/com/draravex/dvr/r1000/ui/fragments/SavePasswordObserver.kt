/*
 * Saves the password of each observed network under its SSID in Settings.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer
import com.draravex.dvr.r1000.model.DvrWifiNetwork
import com.draravex.dvr.r1000.utils.Settings

internal class SavePasswordObserver(private val mFragment: MainFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Null values and networks with a null password are skipped without saving.
        val network = value as DvrWifiNetwork?
        if (network != null) {
            // "-1" marks a password that was rejected
            if (network.password != null && network.password != "-1") {
                Settings.saveNetworkPassword(mFragment.context, network.ssid, network.password)
            }
        }
    }

}
