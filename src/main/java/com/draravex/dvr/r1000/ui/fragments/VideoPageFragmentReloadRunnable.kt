/*
 * Runnable that restarts the current trip by releasing and reinitializing the player, but only
 * while bufferingProgress is non-null.
 */
package com.draravex.dvr.r1000.ui.fragments

class VideoPageFragmentReloadRunnable(private val holder:VideoPageFragmentControlsHolder) : Runnable {
    override fun run() {
        if(holder.owner.bufferingProgress!=null) {
            holder.owner.releasePlayer()
            holder.owner.initExoPlayer(holder.owner.currentTrip)
        }
    }
}
