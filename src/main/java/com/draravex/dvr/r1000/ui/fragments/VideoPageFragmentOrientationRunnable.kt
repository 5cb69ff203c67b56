/*
 * Runnable that puts the host activity back on full-sensor orientation, or does nothing once the
 * fragment has no activity.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.content.pm.ActivityInfo

class VideoPageFragmentOrientationRunnable(private val fragment:VideoPageFragment) : Runnable {
    override fun run() {
        val activity = fragment.activity
        if (activity != null) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }
}
