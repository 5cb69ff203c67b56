/*
 * Moves the gallery back one photo. At the first photo it asks for more photos instead, but only
 * while Wi-Fi is connected.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

class PhotoGalleryPreviousClickListener(private val fragment: PhotoGalleryPageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.position == 0) {
            // At index 0 while disconnected, the click does nothing.
            if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) PhotoGalleryPageFragment.updateFragmentListener.onPaginatingRequest()
        } else {
            // The predecrement keeps the fragment's position equal to the pager's item.
            fragment.viewPager.setCurrentItem(--fragment.position, true)
        }
    }

}
