/*
 * Opens the filter popup with exactly one of its two items enabled: the one for the mode that is
 * not active.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import android.widget.PopupMenu
import com.draravex.dvr.r1000.R

class MainFragmentFilterMenuClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val popup = PopupMenu(fragment.requireContext(), v)
        popup.inflate(R.menu.filter_popup_menu)

        val allItem = popup.menu.findItem(R.id.all_files_menu_item)
        val downloadedItem = popup.menu.findItem(R.id.downloaded_files_menu_item)

        // When isAllFilesMode is true, only the downloaded-files item can be picked, and when it
        // is false, only the all-files item can.
        allItem.isEnabled = !fragment.isAllFilesMode
        downloadedItem.isEnabled = fragment.isAllFilesMode
        popup.show()
        popup.setOnMenuItemClickListener(FilterMenuItemClickListener(fragment))
    }
}
