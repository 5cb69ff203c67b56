/*
 * Sets tripListReady before calling setEventFragment, so the flag is already true when that call
 * runs.
 */
package com.draravex.dvr.r1000.ui.fragments

import io.reactivex.functions.Action

class TripListReadyAction(private val fragment: MainFragment) : Action {
    override fun run() {
        fragment.tripListReady = true
        fragment.setEventFragment()
    }
}
