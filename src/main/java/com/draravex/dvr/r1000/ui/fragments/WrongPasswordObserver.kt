/*
 * Handles a rejected password. It shows a toast, stores the rejection marker for that SSID, then
 * calls connectToNetwork again with true, where ConnectToNetworkConsumer passes false.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.widget.Toast
import androidx.lifecycle.Observer
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.model.DvrWifiNetwork
import com.draravex.dvr.r1000.utils.Settings

internal class WrongPasswordObserver(private val mFragment: MainFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null value throws at this cast.
        val network = value as DvrWifiNetwork
        Toast.makeText(mFragment.context, mFragment.getString(R.string.wrong_password_toast), Toast.LENGTH_SHORT).show()
        Settings.saveNetworkPassword(mFragment.context, network.ssid, "-1")
        mFragment.connectToNetwork(network, true)
    }

}
