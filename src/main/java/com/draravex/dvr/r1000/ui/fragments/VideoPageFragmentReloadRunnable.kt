package com.draravex.dvr.r1000.ui.fragments

class VideoPageFragmentReloadRunnable(private val task:VideoPageFragmentTask5) : Runnable {
    override fun run() {
        // The player is rebuilt only while the buffering view exists, and the old one is released
        // first.
        if(task.owner.bufferingProgress!=null) {
            task.owner.releasePlayer()
            task.owner.initExoPlayer(task.owner.currentTrip)
        }
    }
}
