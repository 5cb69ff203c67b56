/*
 * Click handler that doubles the owner fragment's playback speed, updates the speed label and
 * applies the speed to the player with pitch kept at 1.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.google.android.exoplayer2.PlaybackParameters

class VideoPageFragmentSpeedUpListener(private val holder:VideoPageFragmentControlsHolder) : View.OnClickListener {
    override fun onClick(v:View) {
        val fragment = holder.owner
        // From 1 the taps give 2, 4 and 8, after which this exact-equality check stops further
        // doubling.
        if (fragment.currentVideoSpeed == 8f) return
        fragment.currentVideoSpeed = fragment.currentVideoSpeed * 2
        fragment.setVideoSpeedText(fragment.currentVideoSpeed)
        fragment.videoPlayer.setPlaybackParameters(PlaybackParameters(fragment.currentVideoSpeed, 1f))
    }
}
