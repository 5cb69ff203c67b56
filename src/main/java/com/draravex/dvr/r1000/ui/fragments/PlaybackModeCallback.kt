package com.draravex.dvr.r1000.ui.fragments

/**
 * Runs once the DVR is in playback mode. The waiting runnable runs only while the fragment is
 * still attached; after the fragment has gone it is dropped.
 */
class PlaybackModeCallback(private val fragment: MainFragment, private val runnable: Runnable) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            runnable.run()
        }
    }
}
