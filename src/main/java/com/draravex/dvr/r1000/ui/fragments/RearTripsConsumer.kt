/*
 * Handles the first page of rear trips. A null list counts as empty, and a page under 30 marks
 * rear trips complete. The rear offset is set to the amount, and the built rear trips are appended
 * to the combined trip list.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Utils
import io.reactivex.functions.Consumer

class RearTripsConsumer(private val fragment: MainFragment) : Consumer<Any> {

	override fun accept(o: Any) {
		val tripListAmount: Int
		var rearTripFileList: List<DvrFile>? = (o as Files).list
		if (rearTripFileList == null) {
			rearTripFileList = ArrayList()
			tripListAmount = 0
		} else {
			tripListAmount = o.amount.toInt()
		}
		if (tripListAmount < 30) {
			fragment.allRearTripListShowing = true
		}
		fragment.currentRearTripPosition = tripListAmount
		fragment.tripRearList = Utils.getTripList(fragment.context, rearTripFileList,
				2, false, fragment.allRearTripListShowing)
		fragment.tripList.addAll(fragment.tripRearList)
	}
}
