/*
 * Moves the gallery to the next photo with a smooth scroll.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class PhotoGalleryNextClickListener(private val fragment: PhotoGalleryPageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // On the last photo the click does nothing, and the fragment's position stays in step with
        // the pager.
        if (fragment.position < fragment.photos.size - 1) {
            fragment.viewPager.setCurrentItem(++fragment.position, true)
        }
    }

}
