/*
 * Replaces the photo list with the first page of photos. A null list counts as empty, and a page
 * under 30 marks pictures complete. The offset is set to the amount, and each item gets an id and
 * the photo type.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.DvrListItem
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Utils
import io.reactivex.functions.Consumer

class PhotoListConsumer(private val fragment: MainFragment) : Consumer<Any> {

	override fun accept(o: Any) {
		val photoCount: Int
		var filesList: List<DvrFile>? = (o as Files).list
		if (filesList == null) {
			filesList = ArrayList()
			photoCount = 0
		} else {
			photoCount = o.amount.toInt()
		}
		if (photoCount < 30) {
			fragment.allPictureListShowing = true
		}
		fragment.currentPicturePosition = photoCount
		fragment.photoList = ArrayList(Utils.getAllFileList(fragment.context, filesList,
				6, 0, fragment.allPictureListShowing))
		for (file in fragment.photoList) {
			file.setId()
			file.itemType = DvrListItem.TYPE_PHOTO
		}
	}
}
