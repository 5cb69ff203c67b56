/*
 * Switches the main fragment between showing all files and only downloaded files from the filter
 * popup menu. Picking the mode already in effect changes nothing but still consumes the click. Any
 * other menu item returns false.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.MenuItem
import android.widget.PopupMenu
import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.R

class FilterMenuItemClickListener(private val fragment: MainFragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        var resultState = false
        val id = item.itemId
        if (id == R.id.all_files_menu_item) {
            if (!fragment.isAllFilesMode) {
                fragment.isAllFilesMode = true
                fragment.filterDialog = CanvasUtils.showProgressDialog(fragment.getContext(),
                        fragment.getString(R.string.please_wait_dialog))
                // Clearing every "all shown" flag lets the event, parking and picture load-more
                // listeners request pages again after the switch.
                fragment.allTripListShowing = false
                fragment.allRearTripListShowing = false
                fragment.allEventListShowing = false
                fragment.allParkingListShowing = false
                fragment.allPictureListShowing = false
                // The inactive filter icon marks all-files mode, and the active icon marks the
                // downloaded-only filter.
                fragment.filterButton.setImageResource(R.drawable.ic_filter_list_inactive)
                fragment.setTripFragment()
            }
            resultState = true
        } else if (item.itemId == R.id.downloaded_files_menu_item) {
            if (fragment.isAllFilesMode) {
                fragment.isAllFilesMode = false
                fragment.setTripFragment()
                fragment.filterButton.setImageResource(R.drawable.ic_filter_list_active)
            }
            resultState = true
        }
        return resultState
    }

}
