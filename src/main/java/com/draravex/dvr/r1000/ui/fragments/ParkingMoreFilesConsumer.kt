/*
 * Appends a further page of parking files to the existing list. The offset grows by the page
 * amount, so pages of 30 and 30 give 60. New items are merged with the current list through
 * Utils.concatList using the camera IP. Every item, old and new, is then retyped and given an id
 * again.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.DvrListItem
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.utils.Utils
import io.reactivex.functions.Consumer

class ParkingMoreFilesConsumer(private val fragment: MainFragment) : Consumer<Any> {

	override fun accept(o: Any) {
		val filesResult: ArrayList<DvrFile>
		val parkingAmount: Int
		if ((o as Files).list == null) {
			filesResult = ArrayList()
			parkingAmount = 0
		} else {
			filesResult = ArrayList(o.list)
			parkingAmount = o.amount.toInt()
		}
		if (parkingAmount < 30) {
			fragment.allParkingListShowing = true
		}
		fragment.currentParkingPosition += parkingAmount
		val parkingList = ArrayList(Utils.getAllFileList(fragment.context, filesResult,
				5, 0, fragment.allParkingListShowing))
		fragment.parkingList = ArrayList(Utils.concatList(fragment.parkingList, parkingList,
				Settings.getDvrIp(fragment.context), fragment.allParkingListShowing))
		for (file in fragment.parkingList) {
			file.itemType = DvrListItem.TYPE_EVENT
			file.setId()
		}
	}
}
