/*
 * Click handler that forces the screen into the opposite fixed orientation, portrait to landscape
 * or back, then posts the fragment's activateSensor task to run 3000 ms later.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.View

class VideoPageFragmentRotateClickListener(private val fragment:VideoPageFragment) : View.OnClickListener {
    override fun onClick(v:View) {
        // Handler() binds to the looper of the calling thread, here the UI thread of the click, so
        // the delayed task runs there; each tap replaces the stored handler.
        fragment.handler = Handler()
        if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            fragment.handler.postDelayed(fragment.activateSensor, 3000)
        } else {
            // Only the return to portrait also changes the player controls, setting their timeout
            // to 0 before showing them.
            fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            fragment.handler.postDelayed(fragment.activateSensor, 3000)
            fragment.videoPlayerControl.showTimeoutMs = 0
            fragment.videoPlayerControl.show()
        }
    }
}
