/*
 * Shows the gallery progress bar for the value 1 and removes it from the layout for any other
 * value.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import androidx.lifecycle.Observer

class PhotoGalleryProgressObserver(private val fragment: PhotoGalleryPageFragment) : Observer<Any> {
    override fun onChanged(o: Any) {
        val value = o as Int
        if (value == 1) {
            fragment.progressBar.visibility = View.VISIBLE
        } else {
            fragment.progressBar.visibility = View.GONE
        }
    }

}
