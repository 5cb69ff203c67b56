/*
 * Casts each accepted value to DvrWifiNetwork and passes it to MainFragment.connectToNetwork with
 * false. A value of any other type makes the cast throw.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.functions.Consumer
import com.draravex.dvr.r1000.model.DvrWifiNetwork

class ConnectNetworkConsumer(private val fragment: MainFragment) : Consumer<Any> {
    override fun accept(dvrWifiNetwork: Any) {
        fragment.connectToNetwork(dvrWifiNetwork as DvrWifiNetwork, false)
    }
}
