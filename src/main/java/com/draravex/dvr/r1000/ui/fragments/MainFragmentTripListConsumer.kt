/*
 * Handles one page of trip files from the device and updates the fragment's trip list from that
 * page.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.utils.Utils
import io.reactivex.functions.Consumer

class MainFragmentTripListConsumer(private val fragment: MainFragment) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(o: Any) {
        val files = o as Files
        val filesList: MutableList<DvrFile>
        val amount: Int

        val context = fragment.context

        if (files.list == null) {
            filesList = arrayListOf()
            amount = 0
        } else {
            filesList = files.list
            amount = Integer.parseInt(files.amount)
        }
        // As with the other lists, a page of fewer than 30 items marks the trip list as fully
        // shown.
        if (amount < 30) fragment.allTripListShowing = true
        // The position adds up over pages. For example, pages of 30 and 25 add 55.
        fragment.currentTripPosition += amount
        val oldTripList = fragment.tripList
        val tripList = Utils.getTripList(context, filesList, 1, false, fragment.allTripListShowing)
        // checkTripList receives the old list, the new list and the device IP.
        Utils.checkTripList(oldTripList, tripList, Settings.getDvrIp(context))
        // The fragment's list becomes a copy of oldTripList, so the new page reaches it only
        // through whatever checkTripList does to that list.
        fragment.tripList = ArrayList(oldTripList)
    }
}
