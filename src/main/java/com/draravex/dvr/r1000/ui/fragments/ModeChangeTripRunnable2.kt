package com.draravex.dvr.r1000.ui.fragments

/**
 * Takes outer.fragment when constructed and calls its setTripFragment when run.
 */
internal class ModeChangeTripRunnable2(outer: ModeChangeReplyCallback) : Runnable {
    override fun run() {
        mFragment.setTripFragment()
    }

    private val mFragment: MainFragment

    init {
        mFragment = outer.fragment
    }
}
