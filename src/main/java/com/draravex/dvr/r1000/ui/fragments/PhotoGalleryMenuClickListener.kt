/*
 * Opens the popup menu for the current gallery photo, anchored to the clicked view.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import androidx.transition.CanvasUtils

class PhotoGalleryMenuClickListener(private val fragment: PhotoGalleryPageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        CanvasUtils.showMenu(v, fragment.currentPhotoItem, fragment.onPopupMenuClickListener, false)
    }
}
