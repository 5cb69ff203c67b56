package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.utils.DvrModeUtils

/**
 * Enters playback mode and reports the result to an EnterPlaybackModeCallback.
 */
internal class EnterPlaybackRunnable2(private val mFragment: MainFragment) : Runnable {
    override fun run() {
        DvrModeUtils.enterPlaybackMode(mFragment.context, EnterPlaybackModeCallback(mFragment))
    }
}
