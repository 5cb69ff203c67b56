/*
 * A Runnable that calls setTripFragment on the fragment each time it runs.
 */
package com.draravex.dvr.r1000.ui.fragments

class SetTripFragmentRunnable(private val fragment: MainFragment) : Runnable {
    override fun run() {
        fragment.setTripFragment()
    }
}
