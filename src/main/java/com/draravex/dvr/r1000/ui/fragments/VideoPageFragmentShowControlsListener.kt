/*
 * Click handler that shows the fragment's video player controls on every tap.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class VideoPageFragmentShowControlsListener(private val fragment:VideoPageFragment) : View.OnClickListener {
    override fun onClick(v:View) {
        fragment.videoPlayerControl.show()
    }
}
