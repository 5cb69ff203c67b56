/*
 * Handles one page of event files from the device and stores the linked result on the fragment as
 * its event list.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Utils
import io.reactivex.functions.Consumer

class MainFragmentEventListConsumer(private val fragment: MainFragment) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(o: Any) {
        val files = o as Files
        val tempList: List<DvrFile>
        val amount: Int
        // A missing list is treated as an empty page with amount 0, which also marks the whole
        // list as shown.
        if (files.list == null) {
            tempList = arrayListOf()
            amount = 0
        } else {
            tempList = files.list
            // Throws NumberFormatException if amount is not a decimal integer, and the consumer
            // then stops before any fragment state changes.
            amount = Integer.parseInt(files.amount)
        }
        // A page of fewer than 30 items is taken as the last one. For example, an amount of 12
        // sets allEventListShowing to true.
        if (amount < 30) fragment.allEventListShowing = true
        // Unlike the picture and trip consumers, this assigns the page's amount instead of adding
        // it to the current position.
        fragment.currentEventPosition = amount
        val resultList = Utils.getAllFileList(fragment.context, tempList, 4, 0, fragment.allEventListShowing)
        for (f in resultList) f.setId()
        fragment.eventList = fragment.linkEventListWithTrip(resultList)
    }
}
