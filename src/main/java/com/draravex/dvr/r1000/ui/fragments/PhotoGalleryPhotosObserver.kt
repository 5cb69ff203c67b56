/*
 * Replaces the gallery's photos with the observed list and moves the pager to account for the
 * items that were added.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer
import com.draravex.dvr.r1000.model.DvrListItem
import com.draravex.dvr.r1000.ui.photo_gallery.GalleryPageAdapter
import java.util.Collections

class PhotoGalleryPhotosObserver(private val fragment: PhotoGalleryPageFragment) : Observer<Any> {
    override fun onChanged(o: Any) {
        @Suppress("UNCHECKED_CAST") val galleryPhotos = o as ArrayList<DvrListItem>
        // Updates that arrive before the adapter exists are dropped, and the fragment's photos
        // stay unchanged.
        if (fragment.adapter != null) {
            val allPhotoAmount = fragment.photos.size
            val newPhotoAmount = galleryPhotos.size
            // Worked example: 20 old photos and 50 new ones give a difference of 30, so the pager
            // moves to index 30.
            val difference = newPhotoAmount - allPhotoAmount
            fragment.photos.clear()
            fragment.photos = galleryPhotos
            // Sorting in place also sorts fragment.photos, because both now refer to the same
            // list.
            Collections.sort(galleryPhotos)
            val adapter: GalleryPageAdapter = fragment.adapter!!
            // The adapter gets its own copy, so later changes to fragment.photos need another copy
            // and notify to show up.
            adapter.photos = ArrayList(fragment.photos)
            adapter.notifyDataSetChanged()
            fragment.viewPager.currentItem = difference
        }
    }

}
