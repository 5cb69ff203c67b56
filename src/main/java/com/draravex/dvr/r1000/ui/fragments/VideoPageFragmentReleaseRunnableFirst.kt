/*
 * Runnable that releases the player of the holder's owner fragment.
 */
package com.draravex.dvr.r1000.ui.fragments

class VideoPageFragmentReleaseRunnableFirst(private val holder:VideoPageFragmentReleaseHolder) : Runnable {
    override fun run() {
        holder.owner.releasePlayer()
    }
}
