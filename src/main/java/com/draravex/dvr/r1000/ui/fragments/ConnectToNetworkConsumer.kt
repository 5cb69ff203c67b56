/*
 * Casts each accepted value to DvrWifiNetwork and asks MainFragment to connect to it, passing
 * false. A null value or one of another type throws at the cast.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.functions.Consumer
import com.draravex.dvr.r1000.model.DvrWifiNetwork

internal class ConnectToNetworkConsumer(private val mFragment: MainFragment) : Consumer<Any?> {
    override fun accept(value: Any?) {
        mFragment.connectToNetwork(value as DvrWifiNetwork, false)
    }
}
