/*
 * When run, calls setTripFragment on the MainFragment taken from a DeviceIdUpdateCheckCallback.
 */
package com.draravex.dvr.r1000.ui.fragments

internal class CheckErrorTripRunnable(outer: DeviceIdUpdateCheckCallback) : Runnable {
    override fun run() {
        mFragment.setTripFragment()
    }

    private val mFragment: MainFragment

    init {
        mFragment = outer.fragment
    }
}
