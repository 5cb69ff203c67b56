package com.draravex.dvr.r1000.ui.fragments

import android.view.View

/**
 * Opens the video mode menu on click and holds no state.
 */
class VideoModeClickListenerAlt(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.videoModeMenu()
    }
}
