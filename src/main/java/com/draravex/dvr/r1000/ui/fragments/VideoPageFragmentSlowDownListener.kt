/*
 * Click handler that halves the owner fragment's playback speed, updates the speed label and
 * applies the speed to the player with pitch kept at 1.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.google.android.exoplayer2.PlaybackParameters

class VideoPageFragmentSlowDownListener(private val holder:VideoPageFragmentControlsHolder) : View.OnClickListener {
    override fun onClick(v:View) {
        val fragment = holder.owner
        // From 1 the taps give 0.5, 0.25 and 0.125, after which this exact-equality check stops
        // further halving.
        if (fragment.currentVideoSpeed == 0.125f) return
        fragment.currentVideoSpeed = fragment.currentVideoSpeed / 2
        fragment.setVideoSpeedText(fragment.currentVideoSpeed)
        fragment.videoPlayer.setPlaybackParameters(PlaybackParameters(fragment.currentVideoSpeed, 1f))
    }
}
