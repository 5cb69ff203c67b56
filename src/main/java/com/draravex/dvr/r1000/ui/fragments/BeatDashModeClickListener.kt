/*
 * Forwards any click on its view to the fragment's beatDashModeMenu and does nothing else.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class BeatDashModeClickListener(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.beatDashModeMenu()
    }
}
