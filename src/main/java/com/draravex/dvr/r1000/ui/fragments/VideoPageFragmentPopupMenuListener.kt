/*
 * Click handler that passes the tapped view, the current DVR item and the popup menu listener to
 * CanvasUtils.showMenu.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import androidx.transition.CanvasUtils

class VideoPageFragmentPopupMenuListener(private val fragment:VideoPageFragment) : View.OnClickListener {
    override fun onClick(v:View) {
        CanvasUtils.showMenu(v, fragment.currentDvrItem, fragment.onPopupMenuClickListener, true)
    }
}
