package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.utils.DvrModeUtils

/**
 * Enters playback mode and then runs SetTripFragmentRunnable.
 */
internal class EnterPlaybackRunnable(private val mFragment: MainFragment) : Runnable {
    override fun run() {
        DvrModeUtils.enterPlaybackMode(mFragment.context, SetTripFragmentRunnable(mFragment))
    }
}
