/*
 * Runs when a photo load ends. It hides the paging spinner and gives the picture page a copy of
 * the photos. On refresh it also ends paging and publishes a copy app-wide.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication
import io.reactivex.functions.Action

class PhotoPageRefreshAction(private val fragment: MainFragment, private val refresh: Boolean) : Action {
    override fun run() {
        fragment.picturePageFragment.hidePaginatingProgress()
        fragment.setFragmentData(fragment.picturePageFragment, ArrayList(fragment.photoList))
        if (refresh) {
            MainApplication.instance.setPaginatingEnd()
            MainApplication.instance.onPhotoDataRefresh.setValue(ArrayList(fragment.photoList))
        }
    }
}
