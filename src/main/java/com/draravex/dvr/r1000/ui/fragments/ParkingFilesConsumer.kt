/*
 * Replaces the parking list with the first page of parking files. A null list counts as empty, and
 * a page under 30 marks parking complete. The offset is set to the amount rather than added to it,
 * so the next page starts right after this one.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.DvrListItem
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Utils

class ParkingFilesConsumer(private val fragment: MainFragment) : io.reactivex.functions.Consumer<Any> {

	override fun accept(o: Any) {
		val parkingAmount: Int
		var filesResult: List<DvrFile>? = (o as Files).list
		if (filesResult == null) {
			filesResult = ArrayList()
			parkingAmount = 0
		} else {
			parkingAmount = o.amount.toInt()
		}
		if (parkingAmount < 30) {
			fragment.allParkingListShowing = true
		}
		fragment.currentParkingPosition = parkingAmount
		fragment.parkingList = ArrayList(Utils.getAllFileList(fragment.context, filesResult,
				5, 0, fragment.allParkingListShowing))
		for (file in fragment.parkingList) {
			// Each parking item is typed as an event item.
			file.itemType = DvrListItem.TYPE_EVENT
			file.setId()
		}
	}
}
