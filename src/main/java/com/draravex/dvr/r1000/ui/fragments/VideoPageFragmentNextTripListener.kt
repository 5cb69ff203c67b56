/*
 * Click handler that moves the holder's owner fragment forward one trip in its list.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class VideoPageFragmentNextTripListener(private val holder:VideoPageFragmentControlsHolder) : View.OnClickListener {
    override fun onClick(v:View) {
        val fragment = holder.owner
        // On the last index the tap is ignored; with 5 trips, position 2 opens index 3.
        if (fragment.currentTripPosition != fragment.tripList.size - 1) {
            fragment.changeTrip(fragment.tripList[fragment.currentTripPosition + 1], fragment.tripList,
                    fragment.currentTripPosition + 1)
        }
    }
}
