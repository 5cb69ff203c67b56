/*
 * Handles one page of photo files from the device and appends it to the fragment's photo list,
 * which keeps growing across pages.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.DvrListItem
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.utils.Utils
import io.reactivex.functions.Consumer

class MainFragmentPictureListConsumer(private val fragment: MainFragment) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(o: Any) {
        val files = o as Files
        val currentList: MutableList<DvrFile>
        val fileAmount: Int
        if (files.list == null) {
            currentList = ArrayList()
            fileAmount = 0
        } else {
            // The page is copied into a new ArrayList, so the list passed on below is not the
            // Files object's own list.
            currentList = ArrayList(files.list)
            fileAmount = Integer.parseInt(files.amount)
        }
        // Fewer than 30 items means the last page has arrived.
        if (fileAmount < 30) fragment.allPictureListShowing = true
        // The position builds up across pages. For example, pages of 30 and 12 leave
        // currentPicturePosition at 42, plus its starting value.
        fragment.currentPicturePosition += fileAmount
        val filesList =
                ArrayList(Utils.getAllFileList(fragment.context, currentList, 6, 0,
                        fragment.allPictureListShowing))
        // concatList merges the new page into the existing photo list using the device IP, and the
        // result is stored as a fresh ArrayList.
        fragment.photoList =
                ArrayList(Utils.concatList(fragment.photoList, filesList, Settings.getDvrIp(fragment.context),
                        fragment.allPictureListShowing))
        // Ids and the photo item type are reset on every item of the merged list, including items
        // from earlier pages.
        for (file in fragment.photoList) {
            file.setId()
            file.setItemType(DvrListItem.TYPE_PHOTO)
        }
    }
}
