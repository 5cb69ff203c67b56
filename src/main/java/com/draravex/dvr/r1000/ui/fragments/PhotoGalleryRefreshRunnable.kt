/*
 * Reapplies the gallery orientation from the activity's current configuration.
 */
package com.draravex.dvr.r1000.ui.fragments

class PhotoGalleryRefreshRunnable(private val fragment: PhotoGalleryPageFragment) : Runnable {
    override fun run() = fragment.setOrientation(fragment.requireActivity().resources.configuration)

}
