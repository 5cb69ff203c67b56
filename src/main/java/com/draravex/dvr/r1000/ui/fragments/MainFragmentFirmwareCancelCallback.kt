package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.utils.DialogUtils

/**
 * Cancel on the firmware update warning: the update is skipped and the DVR goes on as when no
 * update exists, into playback mode and then the file lists. OK does nothing.
 */
class MainFragmentFirmwareCancelCallback(private val fragment: MainFragment) : DialogUtils.DialogCallback {
    override fun onPositive() {
    }

    override fun onNegative() {
        EnterPlaybackRunnable(fragment).run()
    }
}
