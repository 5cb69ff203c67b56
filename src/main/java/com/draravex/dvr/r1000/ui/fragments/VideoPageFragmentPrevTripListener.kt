/*
 * Click handler that moves the holder's owner fragment back one trip.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class VideoPageFragmentPrevTripListener(private val holder:VideoPageFragmentControlsHolder) : View.OnClickListener {
    override fun onClick(v:View) {
        val fragment = holder.owner
        // At position 1 the request goes to onPaginatingRequest instead of changeTrip, at 0 the
        // tap is ignored, and from 3 it opens index 2.
        if (fragment.currentTripPosition == 1) {
            fragment.updateFragmentListener.onPaginatingRequest()
        } else if (fragment.currentTripPosition != 0) {
            fragment.changeTrip(fragment.tripList[fragment.currentTripPosition - 1], fragment.tripList,
                    fragment.currentTripPosition - 1)
        }
    }
}
